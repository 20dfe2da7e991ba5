/*
 * Checks how MainActivity downloads the media of a shared Tumblr post. A tap on the download frame
 * queues the item under the slider, a long press queues every item a second later, each queued
 * file is saved as a DownloadItem in Realm, and a completion broadcast makes the frame clickable
 * again. Each test gets a fresh LocalServer that answers the blog posts API, and the @After hook
 * closes it and resets billing purchases. The tests treat DownloadManager request ids as 0, 1, …
 * in the order requests are queued. Other tests cover file naming, refusing a file already on
 * disk, the interstitial counter, error dialogs and sharing.
 */
package com.jalrivan.tumblrdownloader.downloader;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.LocalServer;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.BannerBaseActivity;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.model.DownloadItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDownloaderTest extends AppTestCase {
    /**
     * Two photos, one.jpg at index 0 and two.jpg at index 1; the queued files take the last
     * segment of each URL as their name.
     */
    static final String PHOTOS = "\"type\":\"photo\",\"photos\":[{\"original_size\":{\"url\":\"https://media.tumblr.com/a/one.jpg\"}},"
            + "{\"original_size\":{\"url\":\"https://media.tumblr.com/b/two.jpg\"}}]";
    private LocalServer server;
    private MainActivity main;

    @Before
    public void serve() throws Exception {
        // A new server per test, so answers set by one test never reach another; within a test,
        // each call to show sets a new posts answer and the latest one is served.
        server = new LocalServer();
    }

    @After
    public void stop() {
        server.close();
        InAppBillingService.reset();
    }

    /** Shares the post link to the app; the API answers with the post of id 123456789. */
    private MainActivity show(String post) throws Exception {
        server.answer("/v2/blog/someblog.tumblr.com/posts", 200, "{\"meta\":{\"status\":200},\"response\":{\"posts\":[{"
                + "\"id\":123456789,\"post_url\":\"https://someblog.tumblr.com/post/123456789/some-slug\"," + post + "}]}}");
        main = start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://someblog.tumblr.com/post/123456789/some-slug"));
        // Stores the activity in main, which downloads(), tap() and the other helpers read, so
        // calling show again moves them to the new activity.
        waitFor(() -> main.getMediaItems() != null);
        return main;
    }

    /** Shows a post of one audio or video item and waits for its size. */
    private MainActivity showSingle(String post) throws Exception {
        show(post);
        // For a single audio or video item the size arrives after the post has loaded; "MB" in the
        // label shows that it is there.
        waitFor(() -> main.tvDownload.getText().toString().contains("MB"));
        return main;
    }

    private ShadowDownloadManager downloads() {
        // Request counts add up across show calls within a test: fileNameRules expects 4 after
        // four posts.
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        return shadowOf(downloads().getRequest(id));
    }

    /** Moves the slider to the item and taps the download frame; gives the last request's title. */
    private String tap(int position) {
        assertTrue("the frame takes taps", main.flDownload.isClickable());
        main.slImage.setCurrentPosition(position, false);
        main.flDownload.performClick();
        idle();
        // Returns null when nothing has been queued at all; otherwise it returns the newest
        // request's title, e.g. "two.jpg" for index 1 of PHOTOS, and that can be an earlier tap's
        // title if this tap queued nothing.
        return downloads().getRequestCount() == 0 ? null : request(downloads().getRequestCount() - 1).getTitle().toString();
    }

    /** DownloadManager reports the download done. */
    private void complete(long id) {
        // Marks the request successful, sends the completion broadcast with its id, then runs the
        // looper so the app's receiver handles it.
        request(id).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    /** The interstitial last asked for (ads mode 1 asks Admob first). */
    private Object interstitial() throws Exception {
        // Reads the private admobInterstitial field reflectively; the tests take a different
        // object there to mean a new interstitial was requested, and null to mean none was
        // created.
        Field ad = BannerBaseActivity.class.getDeclaredField("admobInterstitial");
        ad.setAccessible(true);
        return ad.get(main);
    }

    private static List<DownloadItem> stored(String fileName) {
        // Queries Realm by the stored fileName field.
        return Realm.getDefaultInstance().where(DownloadItem.class).equalTo("fileName", fileName).findAll();
    }

    private static String latestDialogText() {
        // Throws ClassCastException if the newest dialog is not a SweetAlertDialog.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void tapDownloadsTheCurrentItemAndStoresIt() throws Exception {
        show(PHOTOS);
        assertEquals("two.jpg", tap(1));
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = request(0);
        assertEquals("https://media.tumblr.com/b/two.jpg", request.getUri().toString());
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TumblrDownloader/two.jpg";
        // The file goes to the TumblrDownloader folder on external storage and is named after its
        // URL.
        assertEquals(path, request.getDestination().getPath());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertEquals(path, stored("two.jpg").get(0).getLocalPath());
        // The frame is disabled while the single download runs, and the completion broadcast below
        // enables it again.
        assertFalse(main.flDownload.isClickable());

        complete(0);
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
        assertTrue(main.flDownload.isClickable());
    }

    @Test
    public void longPressDownloadsEveryItemASecondLater() throws Exception {
        show(PHOTOS);
        int count = prefs.getCount();
        Object ad = interstitial();
        assertTrue(main.flDownload.performLongClick());
        idle();
        // Nothing is queued at once; the long press requests a new interstitial, and the batch
        // follows one second later.
        assertEquals(0, downloads().getRequestCount());
        assertNotSame(ad, interstitial());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, downloads().getRequestCount());
        assertEquals("https://media.tumblr.com/a/one.jpg", request(0).getUri().toString());
        assertEquals("https://media.tumblr.com/b/two.jpg", request(1).getUri().toString());
        assertEquals(1, stored("one.jpg").size());
        assertEquals(1, stored("two.jpg").size());
        assertEquals("a batch leaves the interstitial counter alone", count, prefs.getCount());
        complete(0);
        // Once one completion has been handled, no receiver for download completion is still
        // registered.
        assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void fileNameRules() throws Exception {
        showSingle("\"type\":\"audio\",\"audio_type\":\"tumblr\",\"audio_url\":\"https://a.tumblr.com/tumblr_abc1\"");
        // A tumblr audio URL with no extension is named post id plus .mp3, a tumblr video post id
        // plus .mp4, a soundcloud stream after the number in its path (246813579), and a URL
        // ending in a file name keeps that name (song.m4a).
        assertEquals("123456789.mp3", tap(0));
        showSingle("\"type\":\"video\",\"video_type\":\"tumblr\",\"video_url\":\"https://a.tumblr.com/tumblr_vid1_480\"");
        assertEquals("123456789.mp4", tap(0));
        showSingle("\"type\":\"audio\",\"audio_type\":\"soundcloud\",\"audio_url\":\"https://a.tumblr.com/tracks/246813579/stream\"");
        assertEquals("246813579.mp3", tap(0));
        showSingle("\"type\":\"audio\",\"audio_type\":\"tumblr\",\"audio_url\":\"https://a.tumblr.com/song.m4a\"");
        assertEquals("song.m4a", tap(0));
        // A single item starts no batch.
        main.flDownload.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Four requests, one per tap above; the long press on this one-item post adds none, even
        // after a second has passed.
        assertEquals(4, downloads().getRequestCount());
    }

    @Test
    public void storedFileIsNotDownloadedTwiceButAGoneFileIs() throws Exception {
        show(PHOTOS);
        tap(0);
        DownloadItem first = stored("one.jpg").get(0);
        File file = new File(first.getLocalPath());
        // A file at the recorded path makes the next tap on this item count as already downloaded.
        assertTrue(file.createNewFile());

        show(PHOTOS);
        tap(0);
        assertEquals(main.getString(R.string.error_already_download), ShadowToast.getTextOfLatestToast());
        // A refused tap leaves the frame clickable and queues nothing.
        assertTrue(main.flDownload.isClickable());
        assertEquals(1, downloads().getRequestCount());
        assertEquals(1, stored("one.jpg").size());

        assertTrue(file.delete());
        show(PHOTOS);
        tap(0);
        assertEquals(2, downloads().getRequestCount());
        assertEquals(1, stored("one.jpg").size());
        // The stale record is replaced, not duplicated, once its file is gone.
        assertNotSame(first, stored("one.jpg").get(0));
    }

    @Test
    public void everyThirdSingleDownloadShowsTheInterstitial() throws Exception {
        show(PHOTOS);
        int[] counts = new int[4];
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            Object before = interstitial();
            // Taps alternate between items 0 and 1 so each tap is a new file, and complete makes
            // the frame clickable again for the next tap. The counter after each tap reads 0, 1,
            // 2, 0, and the interstitial is requested on the taps that leave it at 0, the first
            // and the fourth.
            tap(i % 2);
            counts[i] = prefs.getCount();
            // Compared by identity: a different object means a new interstitial was requested.
            shown[i] = interstitial() != before;
            complete(i);
        }
        assertEquals("[0, 1, 2, 0]", java.util.Arrays.toString(counts));
        assertEquals("[true, false, false, true]", java.util.Arrays.toString(shown));

        InAppBillingService.addOwnedPurchase("premium.user", "TumblrDownloaderPurchase");
        prefs.setPremium(true);
        show(PHOTOS);
        tap(0);
        assertEquals(0, prefs.getCount());
        // A premium user's tap neither moves the counter nor creates an interstitial.
        assertEquals(null, interstitial());
    }

    @Test
    public void nonHttpLinkAndNoNetworkShowErrors() throws Exception {
        // A vine link the Vine API could not resolve stays a post id.
        show("\"type\":\"video\",\"video_type\":\"vine\",\"permalink_url\":\"https://vine.co/v/bOqBMvLBYnL\"");
        // The vine link is resolved while the post loads, and this dialog shows its failure before
        // any tap.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && "Sorry. Error when get Vine direct link. Cannot download".equals(latestDialogText()));
        assertEquals(null, tap(0));
        // With no http link the tap queues nothing, shows this error and stores no record.
        assertTrue(latestDialogText().startsWith("Error from generate download link"));
        assertTrue(Realm.getDefaultInstance().where(DownloadItem.class).findAll().isEmpty());

        show(PHOTOS);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(null, tap(0));
        assertEquals("No Internet Connection >\"<", latestDialogText());
    }

    @Test
    public void shareButtonSendsTheCurrentItemsLink() throws Exception {
        show(PHOTOS);
        main.slImage.setCurrentPosition(1, false);
        main.findViewById(R.id.ibShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text is the media URL of item 1, not the
        // post link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://media.tumblr.com/b/two.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
