package com.jalrivan.tumblrdownloader.utils;

import com.jalrivan.tumblrdownloader.codec.StringUtils;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

/**
 * Utils class to read / write user settings
 */

public class SettingsUtils {
    /**
     * Writes the hidden app icon setting
     *
     * @param isHidden To hide, pass in 'true'. To show, pass in 'false'
     */
    public static void setAppIconHidden(boolean isHidden, AppPreferences prefs) {
        prefs.setShowHideApp(isHidden);
    }

    /**
     * Gets the hidden app icon setting
     *
     * @return 'true' if hidden and 'false' otherwise
     */
    public static boolean isAppIconHidden(AppPreferences prefs) {
        return prefs.isShowHideApp();
    }

    /**
     * Writes the download directory setting
     *
     * @param aPath {@link String} the directory path
     */
    public static void setDownloadPath(String aPath, AppPreferences prefs) {
        // Storing null or "" makes getDownloadPath return the default again.
        prefs.setDefaultPath(aPath);
    }

    /**
     * Gets the download directory setting, "/TumblrDownloader" if none is stored
     *
     * @return {@link String} the directory path
     */
    public static String getDownloadPath(AppPreferences prefs) {
        String downloadPath = prefs.getDefaultPath();
        // Only null and "" fall back to "/TumblrDownloader"; a whitespace-only path is returned
        // unchanged.
        return StringUtils.isNullOrEmpty(downloadPath)==true?"/TumblrDownloader":downloadPath;
    }
}
