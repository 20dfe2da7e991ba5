// Stand-in for the Facebook Audience Network banner view. There is no ad server: each load
// reports on the main looper that no ad came.
// Each load is written to the log (tag "Ads").
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        // The placement id and size are ignored, while the SDK's AdView uses them to request its
        // banner.
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("Ads", "Facebook banner: no ad");
        // The listener is read when the answer arrives, as it may be set after loadAd.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, new AdError());
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
