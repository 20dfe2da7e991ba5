/*
 * Application subclass that, in onCreate, stores itself in a static field, starts Firebase and
 * builds one analytics tracker; the static getters hand these out to code that has no context. The
 * getters are only meaningful after onCreate has run.
 */
package com.jalrivan.tumblrdownloader;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.jalrivan.tumblrdownloader.utils.DeviceUtils;

/**
 * The application: keeps the instance for code without a context, the analytics tracker and the
 * version code that the start-up version check compares with the stored one.
 */
public class TBApplication extends Application {
    /**
     * Computed once when the class loads, through DeviceUtils.
     */
    public static int latestVersionCode = DeviceUtils.getVersionCode();
    private static TBApplication instance;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext dereferences this field, so it depends on onCreate having run first.
        instance = this;
        FirebaseApp.initializeApp(this);
        tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
    }

    public static TBApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Tracker getTracker() {
        return tracker;
    }
}
