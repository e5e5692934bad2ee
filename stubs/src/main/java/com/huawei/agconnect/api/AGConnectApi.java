// Plain stand-in for the AppGallery Connect API entry point: hands out the activity lifecycle.
package com.huawei.agconnect.api;

public final class AGConnectApi {
    private static final AGConnectApi INSTANCE = new AGConnectApi();
    private final ActivityLifecycle lifecycle = new ActivityLifecycle();

    private AGConnectApi() {
    }

    public static AGConnectApi getInstance() {
        return INSTANCE;
    }

    public ActivityLifecycle activityLifecycle() {
        return lifecycle;
    }
}
