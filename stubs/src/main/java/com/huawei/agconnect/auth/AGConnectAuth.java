// Plain stand-in for AppGallery Connect auth: signIn signs in at once with a uid made from the
// provider and the configured app id, then gives every token listener a token made from the
// provider and the uid. No network.
package com.huawei.agconnect.auth;

import android.app.Activity;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.ArrayList;
import java.util.List;

public final class AGConnectAuth {
    private static final AGConnectAuth INSTANCE = new AGConnectAuth();
    private static Integer nextSignInFailure;

    private final List<OnTokenListener> tokenListeners = new ArrayList<>();
    private AGConnectUser currentUser;

    private AGConnectAuth() {
    }

    public static AGConnectAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: the next signIn fails with an ApiException carrying {@code statusCode}. */
    public static void failNextSignIn(int statusCode) {
        nextSignInFailure = statusCode;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<SignInResult> signIn(Activity activity, int providerType) {
        if (nextSignInFailure != null) {
            int code = nextSignInFailure;
            nextSignInFailure = null;
            return Task.failure(new ApiException(code, "sign-in failed with status " + code));
        }
        String uid = "agc-" + providerType + "-" + AGConnectInstance.appId();
        currentUser = new AGConnectUser(providerType);
        TokenSnapshot snapshot = new TokenSnapshot(TokenSnapshot.State.SIGNED_IN, "token-" + providerType + "-" + uid);
        for (OnTokenListener listener : new ArrayList<>(tokenListeners)) {
            listener.onChanged(snapshot);
        }
        return Task.success(new SignInResult());
    }

    public void addTokenListener(OnTokenListener listener) {
        tokenListeners.add(listener);
    }

    /** The signed-in user, or null when signed out. */
    public AGConnectUser getCurrentUser() {
        return currentUser;
    }
}
