package com.jalrivan.tumblrdownloader.utils;

import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

/**
 * Each method forwards straight to the AppPreferences passed in. Nothing is cached here, so reads
 * see whatever prefs returns at call time.
 */
public class SettingsAccessor {
    private AppPreferences prefs;

    public SettingsAccessor(AppPreferences prefs) {
        this.prefs = prefs;
    }

    public String getTitle() {
        return prefs.getTitle();
    }

    public String getSubtitle() {
        return prefs.getSubtitle();
    }

    public void setTitle(String title) {
        prefs.setTitle(title);
    }

    public void setSubtitle(String title) {
        prefs.setSubtitle(title);
    }

    public int getCount() {
        return prefs.getCount();
    }

    public void setCount(int count) {
        prefs.setCount(count);
    }
}
