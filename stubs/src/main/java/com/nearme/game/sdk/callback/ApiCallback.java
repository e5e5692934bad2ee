// Plain stand-in for the Oppo game center result callback.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String result, int code);
}
