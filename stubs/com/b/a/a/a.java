// Stand-in for the Answers tracker: c() is the instance, a(event) logs a custom event, which here
// is written to the log.
package com.b.a.a;

import android.util.Log;

public class a {
    private static a instance;

    public static a c() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(k event) {
        Log.i("Answers", event.name + " " + event.attributes);
    }
}
