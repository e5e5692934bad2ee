// Plain stand-in for the Huawei IAP entry point: hands out an IAP client.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
