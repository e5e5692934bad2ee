// Plain stand-in for the JOS games entry point: one buoy client per activity.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;

import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    private static final Map<Activity, BuoyClient> CLIENTS = new WeakHashMap<>();

    private Games() {
    }

    /** The same client is returned for the same activity, so a test can read its flag. */
    public static BuoyClient getBuoyClient(Activity activity) {
        BuoyClient client = CLIENTS.get(activity);
        if (client == null) {
            client = new BuoyClient();
            CLIENTS.put(activity, client);
        }
        return client;
    }
}
