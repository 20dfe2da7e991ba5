// Stand-in for the Google +1 button, a view placed by the layout. The +1 service is gone, so the
// button does nothing with the URL it is given.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
    }
}
