// Stand-in for Firebase Remote Config with a small replacement of the config server: fetch reads
// the properties file named by the system property "firebase.remoteconfig.file"; with no such
// property or file the fetch fails. activateFetched() makes the fetched values the ones read.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The file is read on every call, so any cache expiration counts as passed. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The file is read on the calling thread before fetch returns, so the Task comes back
        // already complete, while the library fetches in the background.
        String path = System.getProperty("firebase.remoteconfig.file");
        if (path == null) {
            Log.w("RemoteConfig", "fetch failed: firebase.remoteconfig.file is not set");
            return new Task<Void>(false);
        }
        Properties values = new Properties();
        try {
            InputStream in = new FileInputStream(path);
            try {
                // The file uses the standard properties format, so a line "ad_count = 2" makes
                // getLong("ad_count") give 2, but only after activateFetched.
                values.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w("RemoteConfig", "fetch failed: " + e);
            return new Task<Void>(false);
        }
        fetched = values;
        return new Task<Void>(true);
    }

    /** Activates the last fetched values; false when there were none to activate. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** An unknown key gives "". */
    public String getString(String key) {
        return active.getProperty(key, "");
    }

    /** An unknown key or a value that is no number gives 0. */
    public long getLong(String key) {
        try {
            return Long.parseLong(active.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
