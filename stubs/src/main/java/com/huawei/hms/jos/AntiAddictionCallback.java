// Plain stand-in for the JOS anti-addiction exit callback (a single-method interface); this
// stand-in never calls it.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
