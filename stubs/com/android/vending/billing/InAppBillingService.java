// Stand-in for Google Play's in-app billing service, which cannot be had here: a store in this
// process that sells nothing. Billing is supported, nothing is owned, and its purchase screen takes
// no payment, so a purchase flow ends without a purchase. Only a test may give it an owned purchase
// (addOwnedPurchase, reset); the app never calls those.
package com.android.vending.billing;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** Owned purchases: SKU to developer payload. */
    private static final Map<String, String> owned = new LinkedHashMap<>();

    public static int isBillingSupported(String itemType) {
        return "inapp".equals(itemType) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public static synchronized Map<String, String> getPurchases() {
        return new LinkedHashMap<>(owned);
    }

    /**
     * The intent of the store's purchase screen for the SKU, with its RESPONSE_CODE: an owned SKU
     * cannot be bought again.
     */
    public static synchronized Intent getBuyIntent(String sku, String developerPayload) {
        // Play's getBuyIntent answers with a Bundle holding RESPONSE_CODE and a BUY_INTENT
        // PendingIntent. Here the code rides on a plain Intent, and an owned SKU still gets an
        // intent.
        return new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", developerPayload)
                .putExtra("RESPONSE_CODE", owned.containsKey(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_OK);
    }

    public static synchronized void addOwnedPurchase(String sku, String developerPayload) {
        owned.put(sku, developerPayload);
    }

    public static synchronized void reset() {
        owned.clear();
    }
}
