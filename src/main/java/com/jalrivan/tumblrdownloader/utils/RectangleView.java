/*
 * A FrameLayout whose height is forced to 1.4 times its measured width, so a width of 300 px gives
 * a height of 420.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RectangleView extends FrameLayout {
    public RectangleView(Context context) {
        super(context);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // super.onMeasure has already measured the children with the original specs, so only this
        // view's own size changes. The float product is truncated, for example 101 × 1.4 = 141.4
        // becomes 141.
        setMeasuredDimension(width, (int) (width * 1.4f));
    }
}
