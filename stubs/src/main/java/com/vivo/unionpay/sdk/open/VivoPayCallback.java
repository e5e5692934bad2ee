// Plain stand-in for the Vivo union SDK payment callback: code 0 = paid.
package com.vivo.unionpay.sdk.open;

public interface VivoPayCallback {
    void onResult(int code);
}
