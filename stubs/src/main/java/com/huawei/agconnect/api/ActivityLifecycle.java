// Plain stand-in for the AppGallery Connect activity lifecycle hooks: each call only records the
// name of the last lifecycle call (readable through getState()).
package com.huawei.agconnect.api;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLifecycle {
    private String state = "";

    ActivityLifecycle() {
    }

    /** Name of the last lifecycle call, e.g. "onResume"; empty before any call. */
    public String getState() {
        return state;
    }

    public void onCreate(Activity activity) {
        state = "onCreate";
    }

    public void onStart() {
        state = "onStart";
    }

    public void onResume() {
        state = "onResume";
    }

    public void onRestart() {
        state = "onRestart";
    }

    public void onPause() {
        state = "onPause";
    }

    public void onStop() {
        state = "onStop";
    }

    public void onDestroy() {
        state = "onDestroy";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        state = "onActivityResult";
    }

    public void onNewIntent(Intent intent) {
        state = "onNewIntent";
    }
}
