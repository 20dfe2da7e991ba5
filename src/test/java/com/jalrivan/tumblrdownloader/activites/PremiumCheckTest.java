/*
 * Checks that the premium flag in prefs is set at each launch from the purchases the billing
 * service reports as owned, whatever was stored before. The second test adds owned purchases
 * between launches, so each of its steps depends on the purchases added before it.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PremiumCheckTest extends AppTestCase {
    /**
     * True once any message logged under the "Answers" tag contains "Hack Detected"; earlier
     * launches in the same test count too, since the log is not cleared here.
     */
    private static boolean hackReported() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            if (item.msg.contains("Hack Detected")) return true;
        }
        return false;
    }

    @Test
    public void startWithUnpaidStoreLeavesUserNonPremium() {
        MainActivity main = launch();
        assertFalse(prefs.isPremium());
        assertFalse(hackReported());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void premiumFollowsWhatTheStoreOwns() {
        prefs.setPremium(true);
        launch();
        assertFalse(prefs.isPremium());
        assertTrue(hackReported());

        // This purchase uses the "premium.user" id but has "other" as its second value, and the
        // next launch does not accept it as premium.
        InAppBillingService.addOwnedPurchase("premium.user", "other");
        launch();
        assertFalse(prefs.isPremium());

        InAppBillingService.addOwnedPurchase("premium.user", "TumblrDownloaderPurchase");
        launch();
        assertTrue(prefs.isPremium());
        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }
}
