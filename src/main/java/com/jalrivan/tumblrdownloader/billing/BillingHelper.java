/*
 * Wraps the static InAppBillingService calls in a listener API. startSetup and queryInventoryAsync
 * call the service at once on the calling thread and defer only the listener call to the main
 * looper, through post, which drops it after dispose. A purchase takes two steps:
 * launchPurchaseFlow records the SKU, request code and listener and starts the buy intent, then
 * the activity passes its result to handleActivityResult, which checks ownership through
 * getPurchases. Only one purchase can be pending, because a second launch overwrites the recorded
 * fields.
 */
package com.jalrivan.tumblrdownloader.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.Map;

/**
 * Talks to the in-app billing service. Setup and inventory results reach the listeners later on the
 * main thread, and none after dispose; a purchase ends with the store screen's activity result.
 */
public class BillingHelper {
    /**
     * Intent extra in which the service puts its response code on the buy intent.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread made the call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked when a callback runs, not when it is posted, so a callback already queued at dispose
     * is dropped too.
     */
    private boolean disposed;
    /**
     * These three fields describe the single pending purchase; a null purchaseListener means none
     * is pending.
     */
    private int purchaseRequestCode;
    private String purchaseSku;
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
        // Asked synchronously, where 0 means in-app billing is supported; only the callback is
        // deferred.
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
        // Each owned SKU maps to its stored payload, and each entry becomes a PurchaseItem in the
        // inventory.
        for (Map.Entry<String, String> owned : InAppBillingService.getPurchases().entrySet()) {
            inventory.addPurchase(new PurchaseItem(owned.getKey(), owned.getValue()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Always reported as success (0), even when nothing is owned; an empty inventory
                // then just returns null from getPurchase.
                listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Starts the store's purchase screen for result with the given request code; the activity hands
     * that result to handleActivityResult. A SKU the store refuses (already owned) is answered at
     * once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String developerPayload) {
        Intent buyIntent = InAppBillingService.getBuyIntent(sku, developerPayload);
        // A missing extra counts as RESULT_OK, so the flow goes on unless the service put an error
        // code in the intent.
        int response = buyIntent.getIntExtra(RESPONSE_CODE, InAppBillingService.RESULT_OK);
        if (response != InAppBillingService.RESULT_OK) {
            // Answered synchronously with nothing recorded, so the pending fields keep their
            // earlier values.
            listener.onIabPurchaseFinished(new BillingResult(response, response == InAppBillingService.RESULT_ITEM_ALREADY_OWNED ? "Item already owned." : "Unable to buy item."), null);
            return;
        }
        // Recorded before the screen starts, because handleActivityResult needs the SKU and
        // listener when the result comes back.
        purchaseSku = sku;
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Returns false for a result that is not of the pending purchase flow. A purchase counts only
     * when the store owns the SKU afterwards, with the payload the store keeps for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or one that arrives with no flow pending or after
        // dispose, is left to the caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the callback, so a repeated result for the same code returns false and
        // the listener fires only once.
        purchaseListener = null;
        // Ownership is read from the service, not from the result intent, so the payload is
        // whatever the store holds for the SKU now.
        String payload = InAppBillingService.getPurchases().get(purchaseSku);
        // Any result code other than OK is reported as user cancel, even when the SKU is owned by
        // now.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(InAppBillingService.RESULT_USER_CANCELED, "User canceled."), null);
        } else if (payload == null) {
            listener.onIabPurchaseFinished(new BillingResult(InAppBillingService.RESULT_ERROR, "Purchase not completed."), null);
        } else {
            listener.onIabPurchaseFinished(new BillingResult(InAppBillingService.RESULT_OK, "Success"), new PurchaseItem(purchaseSku, payload));
        }
        return true;
    }

    public void dispose() {
        disposed = true;
        // Dropping the listener also makes any later handleActivityResult return false.
        purchaseListener = null;
    }

    /**
     * Every deferred callback goes through here, so dispose can silence it.
     */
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
