/*
 * Names of the shared preferences file and its keys; MainActivityListener reads the same file and
 * the DEFAULT_PATH key through string literals, so renaming these must keep them in step.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.content.Context;

public class PrefsUtils {
    public static final String MY_PREFS_NAME = "TUMBLRDOWNLOADER";
    public static final String SHARE_PRF_RATING_TAG = "RATED";
    public static final String PATH_KEY = "DEFAULT_PATH";
    public static final String PREMIUM_KEY = "PREMIUMKEY";
    public static final String BANNER_ID_KEY = "BANNER_ID";
    public static final String INTS_ID_KEY = "INTS_ID";

    public static void setDirPrefs(Context mContext, String path) {

    }


}
