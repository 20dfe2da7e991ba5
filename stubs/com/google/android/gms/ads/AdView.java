// Stand-in for the Admob banner view. There is no ad server: each load reports on the main
// looper that no ad came.
// Each load is written to the log (tag "Ads").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike Admob, this stub does not require an ad size or ad unit id before loadAd, since both
     * setters drop their argument.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "Admob banner: no ad");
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
}
