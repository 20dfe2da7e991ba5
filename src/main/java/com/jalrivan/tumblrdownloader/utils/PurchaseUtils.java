package com.jalrivan.tumblrdownloader.utils;

import com.jalrivan.tumblrdownloader.billing.PurchaseItem;

/**
 * Utilities class to verify a purchase
 */

public class PurchaseUtils {
    /**
     * Checks whether the given purchase is the app's purchase item
     *
     * @param purchase    {@link PurchaseItem} the purchase to check
     * @return            Whether its developer payload is "TumblrDownloaderPurchase"
     */
    public static boolean isPurchased(PurchaseItem purchase) {
        // Exact, case-sensitive match; a null payload throws NullPointerException.
        return purchase.getDeveloperPayload().equals("TumblrDownloaderPurchase");
    }
}
