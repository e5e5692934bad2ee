// Plain stand-in for the AppGallery Connect token snapshot handed to token listeners.
package com.huawei.agconnect.core.service.auth;

public final class TokenSnapshot {
    public enum State {
        SIGNED_IN
    }

    private final State state;
    private final String token;

    public TokenSnapshot(State state, String token) {
        this.state = state;
        this.token = token;
    }

    public State getState() {
        return state;
    }

    public String getToken() {
        return token;
    }
}
