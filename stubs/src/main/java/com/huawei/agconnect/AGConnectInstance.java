// Plain stand-in for the AppGallery Connect instance: initialize stores the builder's options.
package com.huawei.agconnect;

import android.content.Context;

public final class AGConnectInstance {
    private static AGCRoutePolicy routePolicy;
    private static String appId;

    private AGConnectInstance() {
    }

    public static void initialize(Context context, AGConnectOptionsBuilder builder) {
        routePolicy = builder.routePolicy;
        appId = builder.appId;
    }

    /** The client app id of the stored options, or null if not initialized with one. */
    public static String appId() {
        return appId;
    }
}
