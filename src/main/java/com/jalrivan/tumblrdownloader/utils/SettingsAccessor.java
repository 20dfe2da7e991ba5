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
        return prefs.getBannerId();
    }

    public String getSubtitle() {
        return prefs.getInterstitialId();
    }

    public void setTitle(String title) {
        prefs.setBannerId(title);
    }

    public void setSubtitle(String title) {
        prefs.setInterstitialId(title);
    }

    public int getCount() {
        return prefs.getCount();
    }

    public void setCount(int count) {
        prefs.setCount(count);
    }
}
