// Stand-in for the Facebook Audience Network interstitial. There is no ad server: each load
// reports on the main looper that no ad came, so there is never an ad to show.
// Each load is written to the log (tag "Ads").
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Both arguments are ignored, and unlike the SDK's class there is no isAdLoaded or destroy.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("Ads", "Facebook interstitial: no ad");
        // The listener is read when the answer arrives, as it may be set after loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    public boolean show() {
        // No ad is ever loaded, so nothing is shown.
        return false;
    }
}
