// Plain stand-in for the AppGallery Connect auth credential: only the provider type constants.
package com.huawei.agconnect.auth;

public final class AGConnectAuthCredential {
    public static final int HMS_Provider = 1;
    public static final int Facebook_Provider = 2;
    public static final int Google_Provider = 8;

    private AGConnectAuthCredential() {
    }
}
