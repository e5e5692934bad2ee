// Plain stand-in for the HMS account auth parameters: only the default game request constant.
package com.huawei.hms.support.account.request;

public final class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();

    private AccountAuthParams() {
    }
}
