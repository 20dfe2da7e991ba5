/*
 * Drives MainActivity through its banner and interstitial paths, then reads back from the log
 * which ad networks were asked, in what order, and which failure events reached the analytics
 * tags. No network returns an ad, so each chain runs through all of its networks, and the banner
 * chain ends with a StartApp Banner view in the ad container. LocalServer serves the Tumblr post,
 * so the activity has media items before interstitials are tried. An owned premium purchase must
 * stop every ad request.
 */
package com.jalrivan.tumblrdownloader.ads;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.vending.billing.InAppBillingService;
import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.LocalServer;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTestCase {
    /**
     * API reply holding one post with a single photo, enough for MainActivity to fill its media
     * items; its post_url matches the link that sharePost sends.
     */
    static final String ONE_PHOTO = "{\"meta\":{\"status\":200},\"response\":{\"posts\":[{\"id\":123456789,"
            + "\"type\":\"photo\",\"post_url\":\"https://someblog.tumblr.com/post/123456789/some-slug\","
            + "\"photos\":[{\"original_size\":{\"url\":\"https://media.tumblr.com/a/one.jpg\"}}]}]}}";

    /** The ad networks asked so far, in order (the ad stand-ins log each load). */
    static List<String> ads() {
        List<String> asked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // Removing the suffix leaves the network name, e.g. "Admob banner: no ad" becomes
            // "Admob banner".
            asked.add(item.msg.replace(": no ad", ""));
        }
        return asked;
    }

    /** How many messages of the tag (the analytics stand-ins log what they are sent) hold the text. */
    static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts matching messages, not occurrences: a message holding the text twice still
            // adds 1.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    private MainActivity sharePost() throws Exception {
        MainActivity main = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://someblog.tumblr.com/post/123456789/some-slug"));
        // Waits until the shared link has been fetched and parsed into media items, so later steps
        // act on a loaded post.
        waitFor(() -> main.getMediaItems() != null);
        return main;
    }

    @Test
    public void eachBannerModeRunsItsChainToTheStartAppBanner() {
        String[][] chains = {{"Facebook banner", "Admob banner", "StartApp banner"},
                {"Admob banner", "Facebook banner", "StartApp banner"},
                {"StartApp banner", "Admob banner", "Facebook banner"}};
        for (int mode = 0; mode < 3; mode++) {
            prefs.setBannerAdMode(mode);
            // Cleared before each launch, so ads() returns only this mode's chain and not the
            // previous iteration's.
            ShadowLog.clear();
            LinearLayout container = launch().findViewById(R.id.adView);
            assertEquals(Arrays.asList(chains[mode]), ads());
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof Banner);
            // One failure event per launch in each tag, although three networks were tried.
            assertEquals(1, count("Analytics", "action=3_Banner_Ads_Failed"));
            assertEquals(1, count("Answers", "VALUE=3_Banner_Ads_Failed"));
        }
    }

    @Test
    public void premiumUserGetsNoAds() throws Exception {
        // Premium has to be backed by an owned purchase, because launching re-checks the store and
        // would clear the flag set below.
        InAppBillingService.addOwnedPurchase("premium.user", "TumblrDownloaderPurchase");
        try (LocalServer server = new LocalServer()) {
            server.answer("/v2/blog/someblog.tumblr.com/posts", 200, ONE_PHOTO);
            prefs.setPremium(true);
            MainActivity main = sharePost();
            main.flDownload.performLongClick();
            idle();
            LinearLayout container = main.findViewById(R.id.adView);
            assertEquals(View.GONE, container.getVisibility());
            assertEquals(0, container.getChildCount());
            assertNull(main.getStartAppAd());
            assertTrue(ads().isEmpty());
            assertTrue(prefs.isPremium());
        } finally {
            // Done in finally so the purchase added above is dropped even when an assertion fails.
            InAppBillingService.reset();
        }
    }

    @Test
    public void interstitialChainsFollowIntsAdMode() throws Exception {
        // Shown as a download does when its counter is full: mode 0, 1, 2, and any other (none).
        String[][] shown = {{"Facebook interstitial", "Admob interstitial"},
                {"Admob interstitial", "Facebook interstitial"},
                {"StartApp interstitial", "Admob interstitial", "Facebook interstitial"}, {}};
        // Loaded by a long press: mode 0 (as any other but 1), and 1.
        String[][] loaded = {{"Facebook interstitial", "Admob interstitial", "StartApp interstitial"},
                {"Admob interstitial", "Facebook interstitial", "StartApp interstitial"}};
        try (LocalServer server = new LocalServer()) {
            server.answer("/v2/blog/someblog.tumblr.com/posts", 200, ONE_PHOTO);
            for (int mode = 0; mode < 4; mode++) {
                prefs.setBannerIntsMode(mode);
                MainActivity main = sharePost();
                // Cleared after sharePost, so the ads asked for while the post loaded stay out of
                // ads().
                ShadowLog.clear();
                main.showInterstitial();
                idle();
                assertEquals(Arrays.asList(shown[mode]), ads());
                // Only mode 2 runs three networks, and only mode 2 reports a failure to Analytics;
                // modes 0 and 1 stop after two networks and mode 3 asks none.
                assertEquals(mode == 2 ? 1 : 0, count("Analytics", "action=3_Ints_Ads_Failed"));
                // The long press is checked only for modes 0 and 1, and loaded is indexed by mode.
                if (mode < 2) {
                    ShadowLog.clear();
                    main.flDownload.performLongClick();
                    idle();
                    assertEquals(Arrays.asList(loaded[mode]), ads());
                    // A long press reports its failure to Answers rather than Analytics, once per
                    // press.
                    assertEquals(1, count("Answers", "VALUE=3_Ints_Ads_Failed"));
                }
            }
        }
    }
}
