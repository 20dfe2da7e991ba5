/*
 * Checks that ClipBoardService, started with the intent MainActivity asks for, reacts to Instagram
 * post links copied to the clipboard. It fetches the post page from LocalServer, reads the media
 * out of the page's shared data, queues each video or photo with DownloadManager and saves a
 * DownloadItem in Realm for it. Downloads are posted one second ahead on the main looper, so
 * runUntil moves the clock forward between checks. The second test takes one post through the
 * disabled, malformed, first, duplicate and re-download cases in sequence, and each step relies on
 * what the previous one left on disk and in Realm.
 */
package com.jalrivan.tumblrdownloader.connection;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.LocalServer;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.model.DownloadItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowClipboardManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClipBoardServiceTest extends AppTestCase {
    /** An Instagram post page: the shared data sits in the second script, as the code looks for it. */
    public static String page(String media) {
        // The media JSON sits under entry_data.PostPage[0].graphql.shortcode_media, with PostPage
        // holding one element.
        return "<html><head><script>var x = 1;</script></head><body><script type=\"text/javascript\">"
                + "window._sharedData = {\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":"
                + media + "}}]}};</script></body></html>";
    }

    /**
     * A sidecar post: its top-level cover image is not queued, only its children are, a video
     * child by its video_url and a photo child by its display_url, which gives the two records
     * checked in copiedSidecarLinkQueuesEachMedia.
     */
    public static final String SIDECAR = page("{\"id\":\"1\",\"is_video\":false,\"display_url\":\"https://www.instagram.com/m/cover.jpg\","
            + "\"edge_sidecar_to_children\":{\"edges\":[{\"node\":{\"id\":\"11\",\"is_video\":true,"
            + "\"display_url\":\"https://www.instagram.com/m/thumb.jpg\",\"video_url\":\"https://www.instagram.com/m/clip.mp4\"}},"
            + "{\"node\":{\"id\":\"12\",\"is_video\":false,\"display_url\":\"https://www.instagram.com/m/photo.jpg\"}}]}}");

    /**
     * A single video post: its video_url, not the still display_url, is the one that gets queued.
     */
    public static final String SINGLE_VIDEO = page("{\"id\":\"2\",\"is_video\":true,"
            + "\"display_url\":\"https://www.instagram.com/m/still.jpg\",\"video_url\":\"https://www.instagram.com/m/one.mp4\"}");

    private ClipboardManager clipboard;
    private DownloadManager downloads;

    /** Starts the app, then the service MainActivity asked for, as the host does. */
    private ServiceController<ClipBoardService> startService() {
        MainActivity main = launch();
        // If MainActivity started no service, started is null and the next line throws.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(ClipBoardService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the intent MainActivity sent, then delivers one start command
        // with flags 0 and start id 1.
        ServiceController<ClipBoardService> controller = Robolectric.buildService(ClipBoardService.class, started).create().startCommand(0, 1);
        ClipBoardService service = controller.get();
        // Both managers are taken from the service's own context, so copy() writes to the
        // clipboard the service listens on.
        clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        downloads = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        return controller;
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private static List<DownloadItem> records() {
        return Realm.getDefaultInstance().where(DownloadItem.class).findAll();
    }

    /** Runs the main looper, its clock included (the downloads are posted one second ahead). */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            // Each poll moves the main looper's clock one second, which runs a download posted one
            // second ahead before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void copiedSidecarLinkQueuesEachMedia() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/p/SIDE/", 200, SIDECAR);
            startService();
            copy("https://www.instagram.com/p/SIDE/");
            runUntil(() -> records().size() == 2);
            assertEquals(2, shadowOf(downloads).getRequestCount());
            List<DownloadItem> items = records();
            // Records follow edge order, so the video child comes first, named after the last
            // segment of its URL.
            assertEquals("https://www.instagram.com/m/clip.mp4", items.get(0).getUrl());
            assertEquals("clip.mp4", items.get(0).getFileName());
            assertEquals("https://www.instagram.com/m/photo.jpg", items.get(1).getUrl());
            assertTrue(items.get(1).getLocalPath().endsWith("/photo.jpg"));
        }
    }

    @Test
    public void singlePostIsQueuedOnlyWhenEnabledAndNotYetDownloaded() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/p/ONE/", 200, SINGLE_VIDEO);
            ServiceController<ClipBoardService> service = startService();
            // With Instagram downloads turned off, this copy must not fetch the page.
            prefs.setDownloadInstagram(false);
            copy("https://www.instagram.com/p/ONE/");
            prefs.setDownloadInstagram(true);
            // A link with other text in front of it is not taken either; server.requests staying
            // empty shows that neither copy fetched the page.
            copy("look: https://www.instagram.com/p/ONE/");
            assertTrue(server.requests.isEmpty());

            copy("https://www.instagram.com/p/ONE/");
            runUntil(() -> records().size() == 1);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals("https://www.instagram.com/m/one.mp4", records().get(0).getUrl());

            // Copied again while the file is on disk: refused.
            File file = new File(records().get(0).getLocalPath());
            file.getParentFile().mkdirs();
            // A file at the recorded path makes the next copy count as already downloaded.
            assertTrue(file.createNewFile());
            copy("https://www.instagram.com/p/ONE/");
            String refused = RuntimeEnvironment.getApplication().getString(R.string.error_already_download);
            // The refusal toast arrives through the main looper, so it is polled for in the same
            // way as the downloads.
            runUntil(() -> ShadowToast.showedToast(refused));
            assertTrue(ShadowToast.showedToast(refused));
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals(1, records().size());

            // Once the file is gone, the old record gives way to a new download.
            DownloadItem old = records().get(0);
            assertTrue(file.delete());
            copy("https://www.instagram.com/p/ONE/");
            runUntil(() -> shadowOf(downloads).getRequestCount() == 2);
            // Still one record: the new download replaced the stale record instead of adding a
            // second one.
            assertEquals(1, records().size());
            assertNotSame(old, records().get(0));

            // A destroyed service leaves no clipboard listener behind.
            service.destroy();
            // Reads the static listeners field of ShadowClipboardManager by reflection; an empty
            // collection means the service unregistered its listener on destroy.
            Field listeners = ShadowClipboardManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            assertTrue(((Collection<?>) listeners.get(null)).isEmpty());
        }
    }
}
