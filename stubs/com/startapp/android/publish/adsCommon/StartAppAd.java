// Stand-in for the Startapp interstitial. There is no ad server: each load reports on the main
// looper that no ad came, so there is never an ad to show.
// Each load is written to the log (tag "Ads").
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd implements Ad {
    public StartAppAd(Context context) {
    }

    public static void disableAutoInterstitial() {
        // There is no automatic ad here to turn off.
    }

    public static void disableSplash() {
        // There is no splash ad here to turn off.
    }

    public void loadAd(final AdEventListener listener) {
        Log.i("Ads", "StartApp interstitial: no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(StartAppAd.this);
            }
        });
    }

    public void showAd(final AdDisplayListener listener) {
        // Nothing was loaded, so nothing is displayed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adNotDisplayed(StartAppAd.this);
            }
        });
    }

    public void onBackPressed() {
        // The back-press ad needs a loaded ad, and none ever comes.
    }
}
