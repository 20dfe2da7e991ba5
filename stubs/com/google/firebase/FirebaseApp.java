// Stand-in for the Firebase app registry: initializeApp sets up the default app, getApps lists
// the apps set up so far. Whether the config server answers is up to FirebaseRemoteConfig.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<FirebaseApp>();

    /**
     * The context is ignored here, while Firebase reads the app's options from it and can return
     * null, which never happens here.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) {
            apps.add(new FirebaseApp());
        }
        return apps.get(0);
    }

    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<FirebaseApp>(apps);
    }
}
