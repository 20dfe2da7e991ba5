/*
 * Immutable record that BillingHelper builds from the service's owned-purchases map, with the SKU
 * from the key and the stored payload from the value.
 */
package com.jalrivan.tumblrdownloader.billing;

/**
 * An owned in-app product and the developer payload it was bought with.
 */
public class PurchaseItem {
    private String sku;
    private String developerPayload;

    public PurchaseItem(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
