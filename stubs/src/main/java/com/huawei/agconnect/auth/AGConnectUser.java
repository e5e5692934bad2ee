// Plain stand-in for the AppGallery Connect signed-in user: remembers its sign-in provider and
// the providers linked to it.
package com.huawei.agconnect.auth;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public final class AGConnectUser {
    private final int signInProvider;
    private final Set<Integer> linkedProviders = new HashSet<>();

    AGConnectUser(int signInProvider) {
        this.signInProvider = signInProvider;
    }

    /** Links {@code providerType}; fails if it is the sign-in provider or already linked. */
    public Task<SignInResult> link(Activity activity, int providerType) {
        if (providerType == signInProvider || !linkedProviders.add(providerType)) {
            return Task.failure(new IllegalStateException("provider " + providerType + " is already linked"));
        }
        return Task.success(new SignInResult());
    }
}
