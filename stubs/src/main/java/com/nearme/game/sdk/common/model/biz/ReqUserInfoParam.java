// Plain stand-in for the Oppo game center user-info request: a token and an ssoid.
package com.nearme.game.sdk.common.model.biz;

public final class ReqUserInfoParam {
    private final String token;
    private final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }

    public String getToken() {
        return token;
    }

    public String getSsoid() {
        return ssoid;
    }
}
