package com.jalrivan.tumblrdownloader.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.Map;

/**
 * Talks to the in-app billing service. Results reach the listeners later on the main thread, and
 * none after dispose.
 */
public class BillingHelper {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;
    private int purchaseRequestCode;
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, PurchaseItem purchase);
    }

    /**
     * The key checks the store's signature on purchase data; the service here hands out no signed
     * data, so it is not used.
     */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        final int response = InAppBillingService.isBillingSupported("inapp");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new BillingResult(response, response == 0 ? "Setup successful." : "Billing unavailable."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final BillingInventory inventory = new BillingInventory();
        for (Map.Entry<String, String> owned : InAppBillingService.getPurchases().entrySet()) {
            inventory.addPurchase(new PurchaseItem(owned.getKey(), owned.getValue()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * The store's purchase screen answers as an activity result with the given request code, which
     * handleActivityResult hands to the listener.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, OnPurchaseFinishedListener listener, String developerPayload) {
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        final Intent data = new Intent().putExtra(RESPONSE_CODE, InAppBillingService.buy(sku, developerPayload));
        post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, Activity.RESULT_CANCELED, data);
            }
        });
    }

    /**
     * Returns false for a result that is not of the pending purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? InAppBillingService.RESULT_USER_CANCELED : data.getIntExtra(RESPONSE_CODE, InAppBillingService.RESULT_USER_CANCELED);
        listener.onIabPurchaseFinished(new BillingResult(response, response == InAppBillingService.RESULT_ITEM_ALREADY_OWNED ? "Item already owned." : "Purchase not completed."), null);
        return true;
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    private void post(final Runnable result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    result.run();
                }
            }
        });
    }
}
