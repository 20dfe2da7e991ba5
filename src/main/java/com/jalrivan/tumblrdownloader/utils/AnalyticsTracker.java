package com.jalrivan.tumblrdownloader.utils;

import com.jalrivan.tumblrdownloader.TBApplication;

public class AnalyticsTracker {
    /**
     * Sends one event built from the three strings; none of them is checked for null.
     */
    public static void sendGaEvent(String category, String action, String label) {
        // Build and send an Event.
        TBApplication.getTracker().a(new com.google.android.gms.analytics.b.a()
                .a(category)
                .b(action)
                .c(label)
                .a());
    }

    public static void sendAnswersEvent(String key, String value) {
        // The value always goes under the attribute key "VALUE".
        com.b.a.a.a.c().a(new com.b.a.a.k(key).a("VALUE", value));
    }
}
