/*
 * Holds in-app product IDs and the expected developer payload, stores the premium flag in shared
 * preferences, and checks purchases against that payload.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalrivan.tumblrdownloader.billing.PurchaseItem;

public class PremiumUtils {

    // SKUs for our products: the premium upgrade (non-consumable)
    public static final String PREMIUM_SKU = "premium.user";

    // SKUs for products donate
    public static final String DONATE_SKU = "donate";
    // developer payload expected on purchases
    public static final String DEV_PAYLOAD = "TumblrDownloaderPurchase";

    /**
     * Saves the flag under PREMIUM_KEY with a synchronous commit, replacing any earlier value.
     */
    public static void setPremium(boolean premium, Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                PrefsUtils.MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PrefsUtils.PREMIUM_KEY, premium);
        editor.commit();

    }

    /*
     * Verify a purchase by comparing its developer payload with DEV_PAYLOAD.
     * @param p The purchase to verify.
     * @return True if the purchase is verified, false otherwise.
     */
    public static boolean verifyDeveloperPayload(PurchaseItem p) {
        String payload = p.getDeveloperPayload();
        // The comparison is exact and case-sensitive; a null payload makes this call throw
        // NullPointerException.
        return payload.equals(DEV_PAYLOAD);
    }
}
