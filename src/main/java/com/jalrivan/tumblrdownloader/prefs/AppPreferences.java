/*
 * Wraps one private SharedPreferences file behind a single lazily created instance, with typed get
 * and put helpers and named accessors for each app setting. Each write goes through an editor and
 * apply(), so it takes effect in memory at once and reaches disk in the background. Getters return
 * a default when a key was never stored, and the default differs per setting: false or null for
 * the generic helpers, true for the download and notification switches, resource strings for ids
 * and keys, and fixed numbers for counts and modes.
 */
package com.jalrivan.tumblrdownloader.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.utils.AppConstants;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {
    private final SharedPreferences prefs;
    private static AppPreferences instance;


    /**
     * The first caller's context decides the file; later calls ignore their argument and return
     * the same object, which keeps only the SharedPreferences handle and not the context.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private AppPreferences(Context context) {
        prefs = context.getSharedPreferences("TUMBLRDOWNLOADER", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns false when the key is absent.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The URI is stored as its string form; an absent key gives null.
     */
    public Uri getUri(String key) {
        String uriString = prefs.getString(key, null);
        return uriString != null ? Uri.parse(uriString) : null;
    }

    public void putUri(String key, Uri uri) {
        SharedPreferences.Editor ed = prefs.edit();

        // Storing null removes the key, so a later getUri returns null.
        if (uri == null)
            ed.putString(key, null);
        else
            ed.putString(key, uri.toString());

        ed.apply();
    }

    /**
     * Returns an array of zero or one element: the saved external card URI, if one is stored.
     */
    public Uri[] getStorageUris() {
        List<Uri> uris = new ArrayList<>();
        Uri uri = getUri("EXTSDCARD_STORE");
        if (uri != null) {
            uris.add(uri);
        }
        return uris.toArray(new Uri[uris.size()]);
    }

    public boolean isDownloadAllTip() {
        return getBoolean("TIP_DOWNLOAD_ALL_FLAG");
    }

    public void setDownloadAllTip() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("TIP_DOWNLOAD_ALL_FLAG", true);
        editor.apply();
    }

    public boolean isMoveInstructionShown() {
        return getBoolean("TIP_MOVE_FILE_FLAG");
    }

    public void setMoveInstructionShown() {
        putBoolean("TIP_MOVE_FILE_FLAG", true);
    }

    public boolean isRated() {
        return prefs.getBoolean("RATED", false);
    }

    public void setRated() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("RATED", true);
        editor.apply();
    }

    public boolean isPremium() {
        return getBoolean("PREMIUMKEY");
    }
    public void setPremium(boolean isPremium) {
        putBoolean("PREMIUMKEY", isPremium);
    }

    public void setDefaultPath(String path) {
        putString("DEFAULT_PATH", path);
    }
    public String getDefaultPath() {
        return getString("DEFAULT_PATH");
    }
    /**
     * Falls back to AppConstants.SPAN_COUNT until a count is saved.
     */
    public int getCount() {
        return prefs.getInt("COUNT_INTS", AppConstants.SPAN_COUNT);
    }
    public void setCount(int count) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("COUNT_INTS", count);
        editor.apply();
    }
    /**
     * Until an id is saved, the default is read from a string resource on every call.
     */
    public String getBannerId() {
        return prefs.getString("BANNER_ID", UrlUtils.getStringById(R.string.ADMOB_BANNER_ID));
    }
    public void setBannerId(String id) {
        putString("BANNER_ID", id);
    }
    public String getInterstitialId() {
        return prefs.getString("INTS_ID", UrlUtils.getStringById(R.string.ADMOB_INTERSTITIAL_ID));
    }
    public void setInterstitialId(String id) {
        putString("INTS_ID", id);
    }

    public boolean isUpdated() {
        return getBoolean("UPDATED");
    }
    public void setUpdated(boolean value) {
        putBoolean("UPDATED", value);
    }

    public boolean isExpired() {
        return getBoolean("EXPIRED");
    }
    public void setExpired(boolean value) {
        putBoolean("EXPIRED", value);
    }

    public String getNewAppPackage() {
        return getString("NEW_APP_PACKAGE");
    }
    public void setNewAppPackage(String url) {
        putString("NEW_APP_PACKAGE", url);
    }

    public void setShowHideApp(boolean show) {
        putBoolean("SHOW_HIDE_APP", show);
    }
    public boolean isShowHideApp() {
        return getBoolean("SHOW_HIDE_APP");

    }

    public void setOldVersionCode(int version) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OLD_VERSION_CODE_FLAG_UPDATE", version);
        editor.apply();
    }

    /**
     * Zero means no version code has been saved yet.
     */
    public int getOldVersionCode() {
        return prefs.getInt("OLD_VERSION_CODE_FLAG_UPDATE", 0);
    }

    /**
     * Both ad modes default to 1 when unset.
     */
    public int getBannerAdMode() {
        return prefs.getInt("BANNER_AD_MODE", 1);
    }

    public void setBannerAdMode(int mode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BANNER_AD_MODE", mode);
        editor.apply();
    }

    public int getBannerIntsMode() {
        return prefs.getInt("BANNER_INTS_MODE", 1);
    }

    public void setBannerIntsMode(int mode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BANNER_INTS_MODE", mode);
        editor.apply();
    }

    public void setApiKey(String apiKey) {
        putString("API_KEY", apiKey);
    }
    /**
     * A stored key takes precedence over the one from resources.
     */
    public String getApiKey() {
        return prefs.getString("API_KEY", UrlUtils.getStringById(R.string.API_KEY));
    }

    public String getApiKey2() {
        return prefs.getString("API_KEY_2", UrlUtils.getStringById(R.string.API_KEY_2));
    }
    public void setApiKey2(String apiKey2) {
        putString("API_KEY_2", apiKey2);
    }

    /**
     * Defaults to true, so the clipboard watcher acts on links until this is turned off.
     */
    public boolean isDownloadInstagram() {
        return prefs.getBoolean("DOWNLOAD_INSTAGRAM", true);
    }

    public void setDownloadInstagram(boolean isDownload) {
        putBoolean("DOWNLOAD_INSTAGRAM", isDownload);
    }

    /**
     * Defaults to true, while isNotificationDownloadingStored reads the same key with a false
     * default. Before anything is stored the first returns true and the second false, and once a
     * value is saved both return that value.
     */
    public boolean isNotificationDownloading() {
        return prefs.getBoolean("NOTIFICATION_DOWNLOADING", true);
    }
    public void setNotificationDownloading(boolean enable) {
        putBoolean("NOTIFICATION_DOWNLOADING", enable);
    }
    public boolean isNotificationDownloadingStored() {
        return getBoolean("NOTIFICATION_DOWNLOADING");
    }
    /**
     * Same effect as setNotificationDownloading(true).
     */
    public void enableNotificationDownloading() {
        putBoolean("NOTIFICATION_DOWNLOADING", true);
    }
}
