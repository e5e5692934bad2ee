// Plain stand-in for the Oppo game center SDK: answers at once, without network. The token and the
// ssoid are made from the app secret and package, so they are stable for the same app; payment fails (unpaid) unless a test called setPaid(true). Calls before init fail.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static final Set<String> failNextSteps = new HashSet<>();
    private static boolean paid;

    private boolean initialized;
    private String appKey;
    private final Set<String> issuedTokens = new HashSet<>();

    private GameCenterSDK() {
    }

    public static void init(String appSecret, Context context) {
        INSTANCE.appKey = appSecret + "/" + context.getPackageName();
        INSTANCE.initialized = true;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next call of {@code step} ("login", "token" or "userInfo") fails. */
    public static void failNext(String step) {
        failNextSteps.add(step);
    }

    /** Test hook: with true, doPay answers onSuccess. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        if (failsNow("login", callback)) {
            return;
        }
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (failsNow("token", callback)) {
            return;
        }
        String token = "oppo-token-" + Integer.toHexString(appKey.hashCode());
        issuedTokens.add(token);
        callback.onSuccess(json("token", token, "ssoid", ssoid()));
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        if (failsNow("userInfo", callback)) {
            return;
        }
        if (!issuedTokens.contains(param.getToken()) || !ssoid().equals(param.getSsoid())) {
            callback.onFailure("unknown token or ssoid", -1);
            return;
        }
        callback.onSuccess(json("ssoid", param.getSsoid(), "userName", "oppo-user-" + param.getSsoid()));
    }

    public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
        if (failsNow(null, callback)) {
            return;
        }
        if (!paid) {
            callback.onFailure("unpaid: " + payInfo.getOrder(), -1);
            return;
        }
        callback.onSuccess("paid: " + payInfo.getOrder());
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    /** Answers onFailure and returns true when not initialized or a test hook named {@code step}. */
    private boolean failsNow(String step, ApiCallback callback) {
        if (!initialized) {
            callback.onFailure("GameCenterSDK is not initialized", -1);
            return true;
        }
        if (failNextSteps.remove(step)) {
            callback.onFailure(step + " failed", -1);
            return true;
        }
        return false;
    }

    private String ssoid() {
        return "ssoid-" + Integer.toHexString(appKey.hashCode());
    }

    private static String json(String key1, String value1, String key2, String value2) {
        try {
            return new JSONObject().put(key1, value1).put(key2, value2).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
