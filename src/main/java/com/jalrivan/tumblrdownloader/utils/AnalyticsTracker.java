/*
 * Sends analytics events to two services. sendGaEvent builds a Google Analytics event hit from
 * category, action and label and sends it through the application's shared tracker.
 * sendAnswersEvent logs a Crashlytics Answers custom event named by key, with the value stored
 * under the single attribute "VALUE".
 */
package com.jalrivan.tumblrdownloader.utils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.jalrivan.tumblrdownloader.TBApplication;

public class AnalyticsTracker {
    public static void sendGaEvent(String category, String action, String label) {
        // Build and send an Event.
        TBApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public static void sendAnswersEvent(String key, String value) {
        Answers.getInstance().logCustom(new CustomEvent(key).putCustomAttribute("VALUE", value));
    }
}
