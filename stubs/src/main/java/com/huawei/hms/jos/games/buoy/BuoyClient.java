// Plain stand-in for the JOS buoy (float window) client: only keeps a visible flag.
package com.huawei.hms.jos.games.buoy;

public final class BuoyClient {
    private boolean visible;

    public BuoyClient() {
    }

    public void showFloatWindow() {
        visible = true;
    }

    public void hideFloatWindow() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }
}
