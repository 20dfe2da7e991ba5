package com.github.zagum.switchicon;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stands in for the SwitchIconView widget library (com.github.zagum.switchicon): an icon (the
 * layout's src) shown full when enabled and faded when disabled.
 */
public class SwitchIconView extends AppCompatImageView {
    private boolean iconEnabled = true;

    public SwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean enabled) {
        iconEnabled = enabled;
        // The library also animates the change and draws a slash across a disabled icon.
        setImageAlpha(enabled ? 255 : 80);
    }
}
