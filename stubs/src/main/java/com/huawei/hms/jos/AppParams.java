// Plain stand-in for the JOS init parameters: the auth parameters and an optional
// anti-addiction exit callback.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public final class AppParams {
    private final AccountAuthParams authParams;
    private final AntiAddictionCallback callback;

    public AppParams(AccountAuthParams authParams, AntiAddictionCallback callback) {
        this.authParams = authParams;
        this.callback = callback;
    }

    public AppParams(AccountAuthParams authParams) {
        this(authParams, null);
    }
}
