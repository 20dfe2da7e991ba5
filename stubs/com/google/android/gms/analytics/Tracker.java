// Stand-in for the Google Analytics tracker: send(hit) sends a hit, which here is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", trackingId + " hit " + hit);
    }
}
