/*
 * These tests share a Tumblr link whose post is an Instagram or Vine video to MainActivity. A
 * LocalServer answers both the Tumblr API and the host's pages, and the tests check the media
 * items, the download size label and the error dialog. Each test registers answers for paths,
 * shares, then polls with waitFor, since the results reach the screen later. Registering a path
 * again replaces its answer, which lets a test turn a good page into a bad one. The last test also
 * calls VinePostLoader directly to pin its error messages.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.LocalServer;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.feed.model.FollowerPage;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.vine.VinePostLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.jalrivan.tumblrdownloader.connection.ClipBoardServiceTest.SIDECAR;
import static com.jalrivan.tumblrdownloader.connection.ClipBoardServiceTest.SINGLE_VIDEO;
import static com.jalrivan.tumblrdownloader.connection.ClipBoardServiceTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class InstagramVineLinkTest extends AppTestCase {
    /**
     * Path of the Tumblr posts request the app sends for the shared link; answering it hands the
     * app the post each test is about.
     */
    static final String API = "/v2/blog/someblog.tumblr.com/posts";
    // vine.co/v/ehIAHqX5Ve2 is post 1217494878269434469 in Vine's base-49 alphabet.
    static final String VINE_ID = "1217494878269434469";
    /**
     * Path VinePostLoader asks for with the numeric post id; the Vine tests answer it to supply
     * the records.
     */
    static final String VINE_PATH = "/timelines/posts/" + VINE_ID;

    /**
     * Builds a Tumblr answer with one video post. videoType picks how the item is resolved, and
     * the app then asks the server for the permalink's path, as /p/SIDE/ in the first test.
     */
    static String videoPost(String videoType, String permalink) {
        return "{\"meta\":{\"status\":200},\"response\":{\"posts\":[{\"id\":123456789,\"type\":\"video\","
                + "\"post_url\":\"https://someblog.tumblr.com/post/123456789/a\",\"caption\":\"c\","
                + "\"video_type\":\"" + videoType + "\",\"permalink_url\":\"" + permalink + "\"}]}}";
    }

    /**
     * Wraps records in a successful Vine envelope whose count is always 1, so vineAnswer("") gives
     * an empty records list under a success flag, which fetchPost turns into an empty page.
     */
    static String vineAnswer(String records) {
        return "{\"code\":\"\",\"success\":true,\"error\":\"\",\"data\":{\"count\":1,\"records\":[" + records + "]}}";
    }

    /** Shares the Tumblr post link to MainActivity, as the user does. */
    private MainActivity share() {
        return start(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://someblog.tumblr.com/post/123456789/a"));
    }

    private static String errorShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null while no dialog is up, so waitFor can poll it before the error appears;
        // content_text is the SweetAlert message view.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView content = dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void instagramItemIsResolvedIntoTheSidecarsMedia() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer(API, 200, videoPost("instagram", "https://www.instagram.com/p/SIDE/"));
            server.answer("/p/SIDE/", 200, SIDECAR);
            MainActivity main = share();
            // Waiting for two items, not just a list, matters: before resolving, the list holds
            // the one unresolved Tumblr item, as the failed case below shows with its host still
            // instagram.
            waitFor(() -> main.getMediaItems() != null && main.getMediaItems().size() == 2);
            List<DownloadItem> items = main.getMediaItems();
            assertEquals(2, items.size());
            assertEquals("https://www.instagram.com/m/clip.mp4", items.get(0).getUrl());
            // For the video, the still image goes in the source URL, beside the clip's own URL.
            assertEquals("https://www.instagram.com/m/thumb.jpg", items.get(0).getSourceUrl());
            assertEquals("photo", items.get(1).getType());
            assertEquals("https://www.instagram.com/m/photo.jpg", items.get(1).getUrl());
        }
    }

    @Test
    public void instagramSingleVideoIsSizedAndAPageWithoutDataShowsTheError() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer(API, 200, videoPost("instagram", "https://www.instagram.com/p/ONE/"));
            server.answer("/p/ONE/", 200, SINGLE_VIDEO);
            // The app asks this URL to size the video, so the body only needs to exist.
            server.answer("/m/one.mp4", 200, "0123456789");
            MainActivity main = share();
            // Polling on the label waits out both resolving the link and sizing the file.
            waitFor(() -> main.tvDownload.getText().toString().startsWith("DOWNLOAD - "));
            assertEquals("https://www.instagram.com/m/one.mp4", main.getMediaItems().get(0).getUrl());
            assertEquals("https://www.instagram.com/m/still.jpg", main.getMediaItems().get(0).getSourceUrl());
            assertTrue(server.requests.contains("/m/one.mp4"));

            // Renaming window._sharedData leaves a page the resolver finds no data in, which must
            // end in the Instagram error.
            server.answer("/p/ONE/", 200, page("{}").replace("window._sharedData", "window.other"));
            MainActivity other = share();
            waitFor(() -> errorShown() != null && errorShown().contains("Instagram"));
            assertEquals("Sorry. Error when get Instagram direct link. Cannot download", errorShown());
            // A failed resolve leaves the item as the Tumblr post gave it.
            assertEquals("instagram", other.getMediaItems().get(0).getHost());
        }
    }

    @Test
    public void vineItemIsResolvedAndSized() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer(API, 200, videoPost("vine", "https://vine.co/v/ehIAHqX5Ve2"));
            server.answer(VINE_PATH, 200, vineAnswer("{\"videoUrl\":\"https://a.tumblr.com/vine/clip.mp4?versionId=7\"}"));
            server.answer("/vine/clip.mp4", 200, "0123456789");
            MainActivity main = share();
            waitFor(() -> main.tvDownload.getText().toString().startsWith("DOWNLOAD - "));
            assertEquals("https://a.tumblr.com/vine/clip.mp4", main.getMediaItems().get(0).getUrl());
            assertTrue(server.requests.contains("/vine/clip.mp4"));
        }
    }

    @Test
    public void vineErrorAnswersShowTheVineError() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // An empty page reaches the screen as the Vine error.
            server.answer(API, 200, videoPost("vine", "https://vine.co/v/ehIAHqX5Ve2"));
            server.answer(VINE_PATH, 200, vineAnswer(""));
            MainActivity main = share();
            waitFor(() -> errorShown() != null && errorShown().contains("Vine"));
            assertEquals("Sorry. Error when get Vine direct link. Cannot download", errorShown());
            // With no record to replace it, the item URL stays the numeric Vine id converted from
            // the permalink.
            assertEquals(VINE_ID, main.getMediaItems().get(0).getUrl());

            VinePostLoader loader = new VinePostLoader();
            // An empty records list is no error for the loader itself, only for the screen.
            FollowerPage empty = loader.fetchPost(VINE_ID, "key");
            assertTrue(empty.followers.isEmpty());
            server.answer(VINE_PATH, 404, "{\"code\":900,\"success\":false,\"error\":\"Record not found\"}");
            // A 404 with an error body gives error 105 carrying the server's code and detail.
            assertFails(loader, "key", "(105) Server returns Error => Error Code : '900' Error Detail :'Record not found'");
            server.answer(VINE_PATH, 200, "{\"success\":true}");
            // A success flag with no data object gives error 104.
            assertFails(loader, "key", "(104) Server return empty data");
            // The request count is taken so the next check proves an empty key fails with 103
            // before anything is sent.
            int asked = server.requests.size();
            assertFails(loader, "", "(103) Authenticate first");
            assertEquals(asked, server.requests.size());
        }
    }

    private static void assertFails(VinePostLoader loader, String key, String message) {
        try {
            loader.fetchPost(VINE_ID, key);
            // fail throws AssertionError, an Error and not an Exception, so it passes the catch
            // below and fails the test when fetchPost returns normally.
            fail("no error for " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }
}
