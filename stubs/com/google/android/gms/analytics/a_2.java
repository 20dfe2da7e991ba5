// Stand-in for the Google Analytics entry point: a_2.a(context) is the instance, a(trackingId)
// makes a tracker, a(activity) and c(activity) report an activity's start and stop, which here
// are written to the log.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class a_2 {
    private static a_2 instance;

    public static a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public Tracker a(String trackingId) {
        return new Tracker(trackingId);
    }

    public void a(Activity activity) {
        Log.i("Analytics", "start " + activity.getClass().getName());
    }

    public void c(Activity activity) {
        Log.i("Analytics", "stop " + activity.getClass().getName());
    }
}
