// Stand-in for the Admob interstitial. There is no ad server: each load reports on the main
// looper that no ad came, so it is never loaded and there is nothing to show.
// Each load is written to the log (tag "Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike Admob, this stub does not require an ad unit id before loadAd, since setAdUnitId
     * drops its argument.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "Admob interstitial: no ad");
        // The listener is read when the answer arrives, as it may be set after loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        // No load ever succeeds.
        return false;
    }

    public void show() {
        // Nothing was loaded, so there is nothing to show.
    }
}
