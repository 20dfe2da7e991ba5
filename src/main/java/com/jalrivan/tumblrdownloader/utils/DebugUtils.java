/*
 * Writes a debug log line only when the given value is null; non-null values produce no output.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.util.Log;

public class DebugUtils {

    public static void showDebugLog(String TAG, String object) {
        if (object == null)
            Log.d(TAG, "This object null");
    }

}
