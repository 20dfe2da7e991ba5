package com.jalrivan.tumblrdownloader.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

import java.util.List;
import java.util.Random;

/**
 * Utilities class to look up information for this app in Store (Play Store)
 */

public class StoreUtils {

    /**
     * Open the app store page
     *
     * @param ctx The {@link Activity} used to open the store page
     * @param packageName The package name which the store page should be opened
     */
    public static void openStorePage(Activity ctx, String packageName) {
        final String appPackageName = packageName;

        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse("market://details?id=" + appPackageName));

        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> otherApps = packageManager.queryIntentActivities(rateIntent, 0);
        final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";

        boolean openedStore = false;
        for (ResolveInfo otherAppInfo : otherApps) {
            // check is it Google Play
            if (otherAppInfo.activityInfo.applicationInfo.packageName.equals(PLAY_STORE_PACKAGE_NAME)) {
                ComponentName componentName = new ComponentName(otherAppInfo.activityInfo.applicationInfo.packageName,
                        otherAppInfo.activityInfo.name);
                ctx.startActivity(rateIntent);
                openedStore = true;
                break;
            }
        }

        if (!openedStore) {
            // open store page in browser
            try {
                // Reached when no resolved activity belongs to com.android.vending, including when
                // nothing resolves at all.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + appPackageName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens this app's store page
     *
     * @param ctx The {@link Activity} used to open the store page
     */
    public static void openOwnStorePage(Activity ctx) {
        openStorePage(ctx, "com.example.tumblrdownloader");
    }

    public static String getRandomBannerAdId() {
        String[] bannerAdIds = TBApplication.getInstance().getResources().getStringArray(R.array.FB_BANNER_ADS);
        int bannerAdCount = 1;
        // nextInt(1) always returns 0, so the first id in FB_BANNER_ADS is always chosen.
        int selectedAdIndex = new Random().nextInt(bannerAdCount);

        // An index past the end falls back to 0, but an empty array still throws
        // ArrayIndexOutOfBoundsException.
        return bannerAdIds[selectedAdIndex > bannerAdIds.length-1?0:selectedAdIndex];
    }

    public static String getBannerAdPlacementId() {
        return "YOUR_BANNER_PLACEMENT_ID";
    }

    /**
     * Gets the Tumblr API key from the preferences
     *
     * @return {@link String} The stored API key
     */
    public static String getApiKey(AppPreferences prefs) {
        return prefs.getApiKey();
    }

    /**
     * Sets the Tumblr API key in the preferences
     *
     * @param apiKey A {@link String} that you would like to store
     */
    public static void setApiKey(String apiKey, AppPreferences prefs) {
        prefs.setApiKey(apiKey);
    }

    /**
     * Gets the secondary Tumblr API key from the preferences
     *
     * @return {@link String} The stored API key
     */
    public static String getSecondaryApiKey(AppPreferences prefs) {
        return prefs.getApiKey2();
    }

    /**
     * Sets the secondary Tumblr API key in the preferences
     *
     * @param apiKey A {@link String} that you would like to store
     */
    public static void setSecondaryApiKey(String apiKey, AppPreferences prefs) {
        prefs.setApiKey2(apiKey);
    }
}
