// Plain stand-in for the Vivo union SDK: answers at once, without network. Login gives code 100
// and a uid made from the app id and package; payment answers a non-zero code (unpaid) unless a
// test called setPaid(true) and the payment names the signed-in uid, then 0.
package com.vivo.unionpay.sdk.open;

import android.app.Activity;
import android.content.Context;

public final class VivoUnionSDK {
    private static String appKey;
    private static boolean failNextLogin;
    private static boolean paid;
    private static String signedInUid;

    private VivoUnionSDK() {
    }

    public static void initSdk(Context context, String appId) {
        appKey = appId + "/" + context.getPackageName();
    }

    /** Test hook: the next login answers -1 with an empty uid. */
    public static void failNextLogin() {
        failNextLogin = true;
    }

    /** Test hook: with true, pay answers 0. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void login(Activity activity, VivoLoginCallback callback) {
        if (appKey == null) {
            callback.onResult(-1, "", "");
            return;
        }
        if (failNextLogin) {
            failNextLogin = false;
            callback.onResult(-1, "", "");
            return;
        }
        String uid = "vivo-" + Integer.toHexString(appKey.hashCode());
        signedInUid = uid;
        callback.onResult(100, "vivo-user-" + uid, uid);
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        callback.onResult(paid && payInfo.getUid().equals(signedInUid) ? 0 : -1);
    }
}
