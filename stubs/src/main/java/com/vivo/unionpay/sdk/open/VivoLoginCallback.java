// Plain stand-in for the Vivo union SDK login callback: code (100 = success), name and uid.
package com.vivo.unionpay.sdk.open;

public interface VivoLoginCallback {
    void onResult(int code, String name, String uid);
}
