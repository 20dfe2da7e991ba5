/*
 * Instance wrapper over an AppPreferences object. Each getter and setter for the banner id,
 * interstitial id and count forwards directly to the preference method of the same name, adding no
 * defaults, checks or caching.
 */
package com.jalrivan.tumblrdownloader.utils;

import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

public class SettingsAccessor {
    private AppPreferences prefs;

    public SettingsAccessor(AppPreferences prefs) {
        this.prefs = prefs;
    }

    public String getBannerId() {
        return prefs.getBannerId();
    }

    public String getInterstitialId() {
        return prefs.getInterstitialId();
    }

    public void setBannerId(String bannerId) {
        prefs.setBannerId(bannerId);
    }

    public void setInterstitialId(String interstitialId) {
        prefs.setInterstitialId(interstitialId);
    }

    public int getCount() {
        return prefs.getCount();
    }

    public void setCount(int count) {
        prefs.setCount(count);
    }
}
