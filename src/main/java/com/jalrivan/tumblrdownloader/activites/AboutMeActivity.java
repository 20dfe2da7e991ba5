/*
 * Shows an about screen whose cards let the user email support, open the developer's store
 * listing, rate or share the app, and buy the premium or donate item. onCreate binds the views,
 * wires the toolbar and app bar, then starts billing setup; a successful setup queries the
 * inventory, and the inventory listener writes the premium flag to preferences and relabels the
 * remove-ad card. buyPremium starts a purchase flow whose result comes back through
 * onActivityResult to billingHelper, with the outcome handled in purchaseListener. Both listeners
 * return early once onDestroy has disposed and nulled billingHelper. Separately, the +1 button
 * shrinks and grows as the app bar collapses and expands.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.plus.PlusOneButton;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.billing.BillingHelper;
import com.jalrivan.tumblrdownloader.billing.BillingResult;
import com.jalrivan.tumblrdownloader.billing.BillingInventory;
import com.jalrivan.tumblrdownloader.billing.PurchaseItem;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.PurchaseUtils;
import com.jalrivan.tumblrdownloader.utils.StoreUtils;

public class AboutMeActivity extends BannerBaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Assigned by the generated view binding during ButterKnife.bind in onCreate and set back to
     * null by its unbind.
     */
    @BindView(R.id.plus_one_button)
    PlusOneButton mPlusOneButton;
    @BindView(R.id.tv_remove_add)
    TextView tvRemoveAd;

    /**
     * True while the +1 button is scaled down, so each crossing of the 20 percent threshold starts
     * only one animation.
     */
    private boolean isCollapsed;
    /**
     * Total scroll range of the app bar, cached; zero means it has not been read yet and
     * onOffsetChanged reads it lazily.
     */
    private int appBarScrollRange;

    /**
     * Created in onCreate and set to null in onDestroy; the billing listeners test for null so
     * callbacks arriving after destruction do nothing.
     */
    private BillingHelper billingHelper;

    /**
     * Receives the outcome of launchPurchaseFlow. Failures with response 7 show the
     * already-purchased notice and re-query the inventory; other failures only show an error. A
     * successful result must still pass PurchaseUtils.isPurchased before its SKU is looked at, and
     * both premium.user and donate set the premium flag, differing only in the message and
     * analytics labels.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseListener
            = new BillingHelper.OnPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(BillingResult result, PurchaseItem purchase) {
            if (billingHelper == null) {
                return;
            }
            if (result.isFailure()) {

                if (result.getResponse() == 7) {
                    DialogUtils.showMessageDialog(AboutMeActivity.this,
                            getString(R.string.notice),
                            getString(R.string.error_already_purchased));
                    // The inventory listener then re-reads premium.user and updates the stored
                    // flag and the card label.
                    billingHelper.queryInventoryAsync(inventoryListener);

                } else {
                    DialogUtils.showErrorDialog(AboutMeActivity.this,
                            "Error purchasing: " + result);
                    return;
                }
            } else if (!PurchaseUtils.isPurchased(purchase)) {
                DialogUtils.showErrorDialog(AboutMeActivity.this,
                        getString(R.string.error_authen_failed));
                return;

            } else if (purchase.getSku().equals("premium.user")) {
                preferences.setPremium(true);
                DialogUtils.showMessageDialog(AboutMeActivity.this,
                        getString(R.string.congrats),
                        getString(R.string.purchase_success));

                AnalyticsTracker.sendGaEvent("Sale", "Purchased_Successfully", "Premium_SKU");
                AnalyticsTracker.sendAnswersEvent("Sale", "Purchased_Premium_SKU_Successfully");

            } else if (purchase.getSku().equals("donate")) {
                AnalyticsTracker.sendGaEvent("Sale", "Purchased_Successfully", "Donate_SKU");
                AnalyticsTracker.sendAnswersEvent("Sale", "Purchased_Donate_SKU_Successfully");

                // A donation sets the premium flag just as the premium purchase does.
                preferences.setPremium(true);
                DialogUtils.showMessageDialog(AboutMeActivity.this,
                        getString(R.string.congrats),
                        getString(R.string.donate_success));
            }
        }
    };

    /**
     * Runs after billing setup succeeds and after an already-purchased failure. It derives
     * premiumUser only from the premium.user SKU, so an inventory holding only a donate purchase
     * stores false here.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener
            = new BillingHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(BillingResult result,
                                             BillingInventory inventory) {
            Log.d("AboutMeActivity", "Query inventory finished.");
            if (billingHelper == null) {
                return;
            }

            if (result.isFailure()) {
                DialogUtils.showErrorDialog(AboutMeActivity.this,
                        "Failed to query inventory: " + result);
                return;
            }

            Log.d("AboutMeActivity", "Query inventory was successful.");
            // Check if user purchased premium.user
            PurchaseItem premiumPurchase = inventory.getPurchase("premium.user");
            // Needs both a purchase record and a passing PurchaseUtils check; a null record from
            // getPurchase counts as not premium.
            premiumUser = (premiumPurchase != null && PurchaseUtils.isPurchased(premiumPurchase));
            preferences.setPremium(premiumUser);
            // Only the premium case relabels the card; a false result leaves the current label as
            // it is.
            if (premiumUser) {
                tvRemoveAd.setText(getString(R.string.donate_us));
            }
            Log.d("AboutMeActivity", "User is " + ((premiumUser) ? "PREMIUM" : "NOT PREMIUM"));
            Log.d("AboutMeActivity", "Initial inventory query finished; enabling main UI.");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me_2);
        // Binding must come before tvRemoveAd is used a few lines below, or that field would still
        // be null.
        setUnbinder(ButterKnife.bind(this));

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar)
                findViewById(R.id.flexible_example_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((AppBarLayout) findViewById(R.id.flexible_example_appbar)).addOnOffsetChangedListener(this);

        // premiumUser here holds the value it has before the asynchronous inventory query; the
        // inventory listener sets the label again when the query finishes.
        if (premiumUser) {
            tvRemoveAd.setText(getString(R.string.donate_us));

        } else {
            tvRemoveAd.setText(getString(R.string.remove_ad));
        }

        // The key string resource is handed to BillingHelper; setup completes asynchronously, and
        // only a successful setup goes on to query the inventory.
        String base64EncodedPublicKey = getString(R.string.P_KEY);
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(BillingResult result) {
                // On failure no inventory query runs, so the card label and stored premium flag
                // stay as they were.
                if (!result.isSuccess()) {
                    DialogUtils.showErrorDialog(AboutMeActivity.this,
                            "In-app Billing setup failed. You cannot purchase at this time");
                    return;
                }
                billingHelper.queryInventoryAsync(inventoryListener);
            }
        });
    }

    @OnClick(R.id.cardview_email_us)
    void emailUs() {
        // The message/rfc822 type narrows the chooser to mail apps; the support address is
        // prefilled and the subject and body are empty.
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(sendIntent, ""));
    }

    @OnClick(R.id.cardview_more_app)
    void openMoreApp() {
        // Try the Google Play app first, then fall back to the web page.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://developer?id=ExampleStudio"));
        // The same Intent is reused for the fallback; only its data URI is replaced.
        if (!startActivitySafely(intent, AboutMeActivity.this)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
            if (!startActivitySafely(intent, AboutMeActivity.this)) {
                // Neither the Google Play app nor a browser could handle the intent.
                Toast.makeText(AboutMeActivity.this,
                        "Cannot find Google Play Store on your device",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.cardview_rate_app)
    void rateApp() {
        StoreUtils.openOwnStorePage(AboutMeActivity.this);
    }

    @OnClick(R.id.cardview_share_app)
    void shareApp() {
        // Any exception from building the share intent or starting the chooser is caught and
        // ignored, so a failed share shows nothing.
        try {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "\nLet me recommend you this application\n" +
                            "https://play.google.com/store/apps/details?id=com.example.tumblrdownloader \n\n");
            startActivity(Intent.createChooser(shareIntent, "Share app, please choose one"));
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.cardview_remove_ad)
    void buyPremium() {

        // Users already marked premium go straight to the donate flow with no confirmation; others
        // first see a warning dialog, and only its Continue button starts the premium.user flow.
        // Both flows use request code 10001, and their results arrive in onActivityResult.
        if (premiumUser) {
            try {
                billingHelper.launchPurchaseFlow(this, "donate", 10001,
                        purchaseListener, "TumblrDownloaderPurchase");

            } catch (Exception e) {
                // Exceptions thrown while launching the flow are shown as an error dialog instead
                // of propagating.
                DialogUtils.showErrorDialog(this, e.getMessage());
            }
            return;
        }

        final cn.pedant.SweetAlert.SweetAlertDialog dialog = new cn.pedant.SweetAlert.SweetAlertDialog(this, 3)
                .setTitleText("Premium Purchase")
                .setConfirmText("Continue")
                .setContentText(getString(R.string.purchase_warning));

        // The confirm listener dismisses the dialog before launching the purchase, and show is
        // called on the dialog returned by the builder chain.
        dialog.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                try {
                    billingHelper.launchPurchaseFlow(AboutMeActivity.this,
                            "premium.user",
                            10001,
                            purchaseListener,
                            "TumblrDownloaderPurchase");

                } catch (Exception e) {
                    DialogUtils.showErrorDialog(AboutMeActivity.this, e.getMessage());
                }
            }
        }).show();
    }

    /**
     * Turns ActivityNotFoundException into false so openMoreApp can try its fallback; any other
     * exception still propagates.
     */
    private static boolean startActivitySafely(Intent intent, Activity context) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialized on every resume with the app's store page and request code 0.
        mPlusOneButton.initialize("https://market.android.com/details?id=com.example.tumblrdownloader", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes the helper once; nulling the field afterwards makes both billing listeners
        // ignore any later callback.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        billingHelper = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart so analytics sees this screen's start and
        // stop.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // billingHelper gets the first look at every result; only results it reports as not
        // handled reach the base class.
        Log.d("AboutMeActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            // Not handled, forward to base class implementation
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("AboutMeActivity", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Hides the +1 button once the app bar is collapsed by at least 20 percent
     * and shows it again below that.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Read on the first callback and kept afterwards, so later callbacks reuse the same range.
        if (appBarScrollRange == 0) {
            appBarScrollRange = appBarLayout.getTotalScrollRange();
        }

        // The offset is zero or negative while collapsing, so abs gives the collapsed distance.
        // Example: range 200 and offset -50 give 50 * 100 / 200 = 25, at least 20, so the button
        // shrinks; offset -30 gives 15, below 20, so it grows back.
        int percentage = (Math.abs(offset)) * 100 / appBarScrollRange;
        int criticalPoint = 20;

        if (percentage >= criticalPoint) {
            // The flag makes the animation start only when the state flips, not on every scroll
            // step.
            if (!isCollapsed) {
                isCollapsed = true;
                ViewCompat.animate(mPlusOneButton).scaleY(0f).scaleX(0f).start();
            }
        }
        if (percentage < criticalPoint) {
            if (isCollapsed) {
                isCollapsed = false;
                ViewCompat.animate(mPlusOneButton).scaleY(1f).scaleX(1f).start();
            }
        }
    }
}
