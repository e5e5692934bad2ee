// Plain stand-in for the HiAnalytics tools: enableLog turns on logcat output of events.
package com.huawei.hms.analytics;

public final class HiAnalyticsTools {
    static boolean logEnabled;

    private HiAnalyticsTools() {
    }

    public static void enableLog() {
        logEnabled = true;
    }
}
