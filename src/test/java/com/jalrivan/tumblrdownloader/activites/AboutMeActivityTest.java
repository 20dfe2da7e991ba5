/*
 * Robolectric tests of AboutMeActivity, reached as a user reaches it, through MainActivity's about
 * menu item. Helpers click a view and return the next started intent, fetch the latest
 * SweetAlertDialog, and walk the remove-ads warning to the store screen started for result.
 * Purchases are simulated by adding owned entries to the InAppBillingService double and feeding
 * results back through the shadow. Each test therefore sets what the store owns before or after
 * the store screen returns, then checks dialogs, labels and the premium preference.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.vending.billing.InAppBillingService;
import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutMeActivityTest extends AppTestCase {
    /**
     * Payload the app puts in its buy intents; an owned purchase counts only with this exact
     * string.
     */
    static final String PAYLOAD = "TumblrDownloaderPurchase";

    private AboutMeActivity openAbout() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_about_us);
        // The menu item only records an intent, so the test builds the about screen from that
        // intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), next.getComponent().getClassName());
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, next).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivityForResult() != null) {
            // The started-activity lists are the app's, not the activity's: start with them empty.
        }
        return about;
    }

    /**
     * The idle after the click runs posted work, such as dialogs, before the started intent is
     * read; null means nothing was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static SweetAlertDialog dialog() {
        // Null when no dialog has been shown during the test.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Remove ads, Continue on the warning; returns the store screen started for result. */
    private static IntentForResult buyPremium(AboutMeActivity about) {
        click(about, R.id.cardview_remove_ad);
        assertEquals(SweetAlertDialog.WARNING_TYPE, dialog().getAlerType());
        assertEquals(about.getString(R.string.purchase_warning), dialog().getContentText());
        // Clicks the confirm button found by the dialog library's own view id.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        // Null when the store refused the SKU at once, because then nothing is started.
        return shadowOf(about).getNextStartedActivityForResult();
    }

    @Test
    public void aboutActionsStartWhatTheyShould() {
        AboutMeActivity about = openAbout();

        // Email goes through a chooser, and the intent it wraps carries the mail type.
        Intent email = click(about, R.id.cardview_email_us);
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        assertEquals("message/rfc822", ((Intent) email.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        assertEquals("market://developer?id=ExampleStudio", click(about, R.id.cardview_more_app).getDataString());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tumblrdownloader",
                click(about, R.id.cardview_rate_app).getDataString());

        Intent share = (Intent) click(about, R.id.cardview_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.example.tumblrdownloader"));
    }

    @Test
    public void storeLinksFallBackWhenNoAppHandlesThem() {
        AboutMeActivity about = openAbout();
        // With activity checks on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the app's fallbacks run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // Nothing resolves yet, so no intent is recorded and the toast is shown instead.
        assertNull(click(about, R.id.cardview_more_app));
        assertEquals("Cannot find Google Play Store on your device", ShadowToast.getTextOfLatestToast());

        // Once a handler exists for the web link, the more-apps card falls back to it.
        handle("https://play.google.com/store/apps/developer?id=ExampleStudio", "com.browser");
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio", click(about, R.id.cardview_more_app).getDataString());

        // Rate recorded the web link in the unchecked test, but takes the market link once
        // something resolves it.
        handle("market://details?id=com.example.tumblrdownloader", "com.android.vending");
        assertEquals("market://details?id=com.example.tumblrdownloader", click(about, R.id.cardview_rate_app).getDataString());
    }

    private static void handle(String uri, String packageName) {
        // Registers a made-up activity in the given package as the handler of a VIEW intent for
        // exactly this URI.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void plusOneButtonScalesAwayFromTwentyPercentCollapsed() {
        AboutMeActivity about = openAbout();
        AppBarLayout appBar = about.findViewById(R.id.flexible_example_appbar);
        CoordinatorLayout parent = (CoordinatorLayout) appBar.getParent();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        View button = about.findViewById(R.id.plus_one_button);
        // Scroll range in pixels, and edge is 20 percent of it rounded up: a range of 250 gives
        // (5000 + 99) / 100 = 50, and 251 gives 5119 / 100 = 51.
        int range = appBar.getTotalScrollRange();
        int edge = (range * 20 + 99) / 100;
        assertTrue(range > 0);

        // Three steps: scroll to one pixel short of the edge (scale stays 1), one more pixel onto
        // the edge (scale 0), then one pixel back (scale 1 again).
        int[] scrolls = {edge - 1, 1, -1};
        float[] scales = {1f, 0f, 1f};
        for (int i = 0; i < scrolls.length; i++) {
            // Positive distances go through pre-scroll, which collapses the bar; negative ones go
            // as onNestedScroll's unconsumed distance, which expands it.
            if (scrolls[i] > 0) {
                behavior.onNestedPreScroll(parent, appBar, appBar, 0, scrolls[i], new int[2], ViewCompat.TYPE_TOUCH);
            } else {
                behavior.onNestedScroll(parent, appBar, appBar, 0, 0, 0, scrolls[i], ViewCompat.TYPE_TOUCH);
            }
            // Idling for a second lets the scale animation finish before scaleX is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("after scroll " + i, scales[i], button.getScaleX(), 0.01f);
        }
    }

    @Test
    public void removeAdsAsNewUserWarnsThenEndsUnpaid() {
        AboutMeActivity about = openAbout();
        assertEquals(about.getString(R.string.remove_ad), ((TextView) about.findViewById(R.id.tv_remove_add)).getText().toString());

        IntentForResult store = buyPremium(about);
        // Both purchase kinds use request code 10001.
        assertEquals(10001, store.requestCode);
        assertEquals("premium.user", store.intent.getStringExtra("ITEM_ID"));
        assertEquals(PAYLOAD, store.intent.getStringExtra("DEVELOPER_PAYLOAD"));

        // The cancelled result reaches handleActivityResult, which reports user cancel; the dialog
        // shows BillingResult's text with response 1.
        shadowOf(about).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog().getAlerType());
        assertEquals("Error purchasing: User canceled. (response: 1)", dialog().getContentText());
        assertFalse(prefs.isPremium());
    }

    @Test
    public void premiumUserGoesStraightToDonate() {
        // Owned before launch, so the inventory query at start finds it and the card's label
        // becomes donate.
        InAppBillingService.addOwnedPurchase("premium.user", PAYLOAD);
        AboutMeActivity about = openAbout();
        assertEquals(about.getString(R.string.donate_us), ((TextView) about.findViewById(R.id.tv_remove_add)).getText().toString());

        click(about, R.id.cardview_remove_ad);
        // A premium user gets no warning dialog; the click goes straight to the donate purchase.
        assertNull(ShadowDialog.getLatestDialog());
        IntentForResult store = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(10001, store.requestCode);
        assertEquals("donate", store.intent.getStringExtra("ITEM_ID"));

        // The donate SKU must be owned when the result arrives, because handleActivityResult
        // checks ownership after the fact.
        InAppBillingService.addOwnedPurchase("donate", PAYLOAD);
        shadowOf(about).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        assertEquals(about.getString(R.string.donate_success), dialog().getContentText());
        assertTrue(prefs.isPremium());
    }

    @Test
    public void purchaseCountsOnlyWithTheAppsPayload() {
        AboutMeActivity about = openAbout();
        TextView label = about.findViewById(R.id.tv_remove_add);

        IntentForResult store = buyPremium(about);
        // With a foreign payload the billing helper still reports success, so the authentication
        // error comes from the activity's own payload check.
        InAppBillingService.addOwnedPurchase("premium.user", "other");
        shadowOf(about).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        assertEquals(about.getString(R.string.error_authen_failed), dialog().getContentText());
        assertFalse(prefs.isPremium());

        // Reset removes the foreign purchase, so the next flow is not refused as already owned.
        InAppBillingService.reset();
        store = buyPremium(about);
        InAppBillingService.addOwnedPurchase("premium.user", PAYLOAD);
        shadowOf(about).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        assertEquals(about.getString(R.string.purchase_success), dialog().getContentText());
        assertTrue(prefs.isPremium());

        // Bought again: the store answers 7 at once, and the new inventory query shows the donate label.
        assertNull(buyPremium(about));
        assertEquals(about.getString(R.string.error_already_purchased), dialog().getContentText());
        // The inventory query's result is posted, so the label changes only after idling.
        idle();
        assertEquals(about.getString(R.string.donate_us), label.getText().toString());
        assertTrue(prefs.isPremium());
    }
}
