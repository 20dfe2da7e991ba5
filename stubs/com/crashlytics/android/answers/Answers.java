// Stand-in for the Answers tracker: getInstance() is the instance, logCustom(event) logs a custom
// event, which here is written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static Answers instance;

    public static Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name + " " + event.attributes);
    }
}
