// Plain stand-in for a HiAnalytics instance: onEvent records each event in memory (see
// getEvents) and, once HiAnalyticsTools.enableLog() was called, writes it to logcat. No network.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class HiAnalyticsInstance {
    /** One recorded event; {@code params} may be null. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private final List<Event> events = new ArrayList<>();

    HiAnalyticsInstance() {
    }

    public void onEvent(String name, Bundle bundle) {
        events.add(new Event(name, bundle));
        if (HiAnalyticsTools.logEnabled) {
            Log.i("HiAnalytics", "onEvent " + name + " " + bundle);
        }
    }

    /** The recorded events, oldest first (the live list, so a test may clear it). */
    public List<Event> getEvents() {
        return events;
    }
}
