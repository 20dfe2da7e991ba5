/*
 * Checks how values fetched from remote config at launch are copied into prefs. serve writes
 * key=value lines to a temp file and points a system property at it, and the @After hook clears
 * that property so later tests fetch with no file. One test expects all eight keys to be stored
 * and each logged once as a change. The other expects a launch with no file, unchanged values and
 * empty values to log no change and to keep the defaults from string resources.
 */
package com.jalrivan.tumblrdownloader.ads;

import android.content.Context;

import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.jalrivan.tumblrdownloader.ads.AdsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RemoteConfigTest extends AppTestCase {
    /** Serves the lines as the remote config (the Firebase stand-in reads the file named here). */
    private static void serve(String... lines) throws Exception {
        File file = File.createTempFile("remoteconfig", ".properties");
        file.deleteOnExit();
        // Writes each argument as one line, in order, to the temp file.
        Files.write(file.toPath(), Arrays.asList(lines));
        System.setProperty("firebase.remoteconfig.file", file.getPath());
    }

    @After
    public void stopServing() {
        System.clearProperty("firebase.remoteconfig.file");
    }

    @Test
    public void changedValuesAreStoredAtStart() throws Exception {
        serve("android_ad_banner_mode=2", "android_ads_int_mode=0", "android_app_version=2004",
                "android_expired_flag=com.example.newapp", "android_admob_banner_id=banner-2",
                "android_admob_ints_id=ints-2", "android_tumblr_api_key=key-1", "android_tumblr_api_key_2=key-2");
        launch();
        assertEquals(2, prefs.getBannerAdMode());
        assertEquals(0, prefs.getBannerIntsMode());
        // A remote version of 2004 sets isUpdated here, while 2003 in the next test does not; the
        // expired flag value both sets isExpired and becomes the new app package.
        assertTrue(prefs.isUpdated());
        assertTrue(prefs.isExpired());
        assertEquals("com.example.newapp", prefs.getNewAppPackage());
        assertEquals("banner-2", prefs.getBannerId());
        assertEquals("ints-2", prefs.getInterstitialId());
        assertEquals("key-1", prefs.getApiKey());
        assertEquals("key-2", prefs.getApiKey2());
        // One change event per key, because all eight served values differ from what prefs held
        // before.
        assertEquals(8, count("Analytics", "category=Remote_Config_Change"));
    }

    @Test
    public void failedFetchAndSameOrEmptyValuesChangeNothing() throws Exception {
        prefs.setBannerAdMode(2);
        // No file is served yet, so this launch stands for a failed fetch, and the banner mode set
        // above survives it.
        launch();
        assertEquals(2, prefs.getBannerAdMode());

        prefs.setBannerId("banner-1");
        serve("android_ad_banner_mode=2", "android_ads_int_mode=1", "android_app_version=2003",
                "android_expired_flag=", "android_admob_banner_id=banner-1", "android_admob_ints_id=",
                "android_tumblr_api_key=", "android_tumblr_api_key_2=");
        launch();
        assertEquals(0, count("Analytics", "category=Remote_Config_Change"));
        assertFalse(prefs.isUpdated());
        assertFalse(prefs.isExpired());
        // An empty expired flag stores no package and leaves isExpired false.
        assertNull(prefs.getNewAppPackage());
        assertEquals("banner-1", prefs.getBannerId());
        Context app = RuntimeEnvironment.getApplication();
        // Empty id and key values keep the defaults read from string resources.
        assertEquals(app.getString(R.string.ADMOB_INTERSTITIAL_ID), prefs.getInterstitialId());
        assertEquals(app.getString(R.string.API_KEY), prefs.getApiKey());
        assertEquals(app.getString(R.string.API_KEY_2), prefs.getApiKey2());
    }
}
