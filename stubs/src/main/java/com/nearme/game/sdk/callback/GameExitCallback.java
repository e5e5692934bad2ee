// Plain stand-in for the Oppo game center exit callback (a single-method interface).
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
