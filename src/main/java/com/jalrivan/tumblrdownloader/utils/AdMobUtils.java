/*
 * Shows interstitial ads and reads or stores the banner and interstitial ad unit IDs. The IDs are
 * kept in the shared preferences file that PrefsUtils names and fall back to string resources when
 * no value is stored, so setBannerID and setIntsID override the built-in IDs for later ad
 * requests.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrivan.tumblrdownloader.R;

public class AdMobUtils {

    /**
     * Creates a new interstitial on each call with the stored or default unit ID, starts loading
     * it, and shows it from onAdLoaded, so the ad appears only once loading succeeds and nothing
     * is shown if loading fails.
     */
    public static void showInstAds(Activity mActivity) {
        final InterstitialAd interstitial;
        interstitial = new InterstitialAd(mActivity);
        interstitial.setAdUnitId(getIntsID(mActivity));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * A null or not yet loaded interstitial is skipped without any effect.
     */
    public static void displayInterstitialNoDelay(InterstitialAd mInters) {
        /*Is interstitial loaded.
        And then displays it immediately.*/
        if (mInters != null) {
            if (mInters.isLoaded()) {
                mInters.show();
            }
        }
    }

    public static String getBannerID(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(PrefsUtils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        String bannerID = prefs.getString(PrefsUtils.BANNER_ID_KEY, mContext.getString(R.string.ADMOB_BANNER_ID));
        DebugUtils.showDebugLog("***BANNER ID NEW -- ", bannerID);
        return bannerID;
    }

    public static String getIntsID(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(PrefsUtils.MY_PREFS_NAME, Context.MODE_PRIVATE);
        String intersitialID = prefs.getString(PrefsUtils.INTS_ID_KEY, mContext.getString(R.string.ADMOB_INTERSTITIAL_ID));
        DebugUtils.showDebugLog("***intersitialID ID NEW -- ", intersitialID);
        return intersitialID;
    }

    public static void setBannerID(Context mContext, String newId) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PrefsUtils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PrefsUtils.BANNER_ID_KEY, newId);
        // commit writes synchronously and its result is ignored, so a failed write leaves the
        // previous ID in place.
        editor.commit();
    }

    public static void setIntsID(Context mContext, String newId) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PrefsUtils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PrefsUtils.INTS_ID_KEY, newId);
        editor.commit();
    }
}
