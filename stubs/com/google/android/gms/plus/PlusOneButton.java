// Stand-in for the Google +1 button, a view placed by the layout. The +1 service is gone, so the
// button only keeps the URL it was given.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
    private String url;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }
}
