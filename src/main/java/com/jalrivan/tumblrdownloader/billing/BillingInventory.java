/*
 * Map of owned purchases keyed by SKU, filled only by billing code through the package-private
 * addPurchase. A second purchase with the same SKU replaces the first, and getPurchase returns
 * null for a SKU that is not owned.
 */
package com.jalrivan.tumblrdownloader.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reports as owned, by SKU.
 */
public class BillingInventory {
    private Map<String, PurchaseItem> purchases = new HashMap<>();

    void addPurchase(PurchaseItem purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public PurchaseItem getPurchase(String sku) {
        return purchases.get(sku);
    }
}
