// Stand-in for the Google Analytics entry point: getInstance(context) is the instance,
// newTracker(trackingId) makes a tracker, reportActivityStart and reportActivityStop report an
// activity's start and stop, which here are written to the log.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Log.i("Analytics", "start " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i("Analytics", "stop " + activity.getClass().getName());
    }
}
