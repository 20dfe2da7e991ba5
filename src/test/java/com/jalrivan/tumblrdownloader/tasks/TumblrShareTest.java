/*
 * These tests share Tumblr post links to MainActivity with a LocalServer answering the Tumblr API
 * and media paths. They check the items, the slider, the download bar and the error dialogs for
 * photo, video and audio posts and for failing answers. Each test registers answers, shares, then
 * waits on the screen. errorText and awaitError read the latest SweetAlert error dialog, and
 * awaitError dismisses it so a later share in the same test is judged on its own dialog. The last
 * test calls PostConverter, the Gson models and the URL helpers directly, without the activity.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.Gson;
import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.LocalServer;
import com.jalrivan.tumblrdownloader.PostConverter;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.model.Post;
import com.jalrivan.tumblrdownloader.models.TumblrPostGson;
import com.jalrivan.tumblrdownloader.utils.StringUtils;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TumblrShareTest extends AppTestCase {
    static final String LINK = "https://someblog.tumblr.com/post/123456789/some-slug";
    static final String API = "/v2/blog/someblog.tumblr.com/posts";
    /**
     * Exact request the app sends with its first API key; KEY_2 is the same request with the
     * second key. The server can answer each query apart from the bare API path.
     */
    static final String KEY_1 = API + "?id=123456789&api_key=placeholder_api_key";
    static final String KEY_2 = API + "?id=123456789&api_key=placeholder_api_key_2";
    /**
     * Photo post with two original-size photos, which the photo tests expect to become two items
     * in that order.
     */
    static final String TWO_PHOTOS = "{\"meta\":{\"status\":200},\"response\":{\"posts\":[{\"id\":123456789,"
            + "\"type\":\"photo\",\"post_url\":\"https://someblog.tumblr.com/post/123456789/some-slug\","
            + "\"photos\":[{\"original_size\":{\"url\":\"https://media.tumblr.com/a/one.jpg\"}},"
            + "{\"original_size\":{\"url\":\"https://media.tumblr.com/b/two.jpg\"}}]}]}}";

    /**
     * Wraps the given post fields in a posts answer for post 123456789 at LINK; unlike TWO_PHOTOS
     * it has no meta block.
     */
    static String answer(String post) {
        return "{\"response\":{\"posts\":[{\"id\":123456789,\"post_url\":\"" + LINK + "\"," + post + "}]}}";
    }

    MainActivity share(String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return start(share);
    }

    /** Waits for the error dialog the app shows, dismisses it and returns its message. */
    static String awaitError() throws InterruptedException {
        waitFor(() -> errorText() != null);
        String text = errorText();
        if (text != null) {
            // Dismissing it makes errorText null again until the next error. Without this, a later
            // awaitError in the same test would return this old message at once.
            ShadowDialog.getLatestDialog().dismiss();
        }
        return text;
    }

    static String errorText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing SweetAlert dialog of ERROR_TYPE counts, so a dialog of any other type
        // reads as no error yet.
        return dialog instanceof SweetAlertDialog && dialog.isShowing()
                && ((SweetAlertDialog) dialog).getAlerType() == SweetAlertDialog.ERROR_TYPE
                ? ((SweetAlertDialog) dialog).getContentText() : null;
    }

    @Test
    public void sharedPostLinkShowsThePostsPhotos() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer(API, 200, TWO_PHOTOS);
            MainActivity main = share(LINK);
            waitFor(() -> main.getMediaItems() != null);
            List<DownloadItem> items = main.getMediaItems();
            assertEquals(2, items.size());
            assertEquals("https://media.tumblr.com/b/two.jpg", items.get(1).getUrl());
            assertEquals("photo", items.get(1).getType());
            assertEquals(LINK, items.get(1).getPostUrl());
            // getId is compared as a double with delta 0, so the post id 123456789 must come
            // through exactly.
            assertEquals(123456789d, items.get(1).getId(), 0);
            // The first attempt carries the first key.
            assertTrue(server.requests.contains(KEY_1));
            assertEquals(View.VISIBLE, main.flDownload.getVisibility());
            // The slider labels each slide with its item's URL, so the current slide's description
            // must match the item at the slider's position.
            assertEquals(items.get(main.slImage.getCurrentPosition()).getUrl(), main.slImage.getCurrentSlider().getDescription());
        }
    }

    @Test
    public void sharedVideoPostShowsTheVideosSize() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer(API, 200, answer("\"type\":\"video\",\"video_type\":\"tumblr\","
                    + "\"video_url\":\"https://media.tumblr.com/tumblr_v.mp4\",\"thumbnail_url\":\"https://media.tumblr.com/t.jpg\""));
            // 20972 NUL characters, about 2% of 1048576, make the label read 0.02MB; only the
            // length matters, not the content.
            server.answer("/tumblr_v.mp4", 200, new String(new char[20972]));
            MainActivity main = share(LINK);
            waitFor(() -> main.tvDownload.getText().toString().endsWith("MB"));
            assertEquals("DOWNLOAD - 0.02MB", main.tvDownload.getText().toString());
            DownloadItem item = main.getMediaItems().get(0);
            assertEquals("https://media.tumblr.com/tumblr_v.mp4", item.getUrl());
            // thumbnail_url becomes the source URL, and the host matches the post's video_type.
            assertEquals("https://media.tumblr.com/t.jpg", item.getSourceUrl());
            assertEquals("tumblr", item.getHost());
        }
    }

    @Test
    public void apiErrorsShowTheirMessagesAnd401RetriesWithTheSecondKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer()) {
            // Answering the bare path answers the request whatever its query, so the first share
            // ends in the 404 message.
            server.answer(API, 404, "{}");
            share(LINK);
            assertEquals(app.getString(R.string.error_404_message), awaitError());

            // answer returns the server, so both keys are set in one line. A 401 on the first key
            // makes the app retry with the second, which succeeds here.
            server.answer(KEY_1, 401, "{}").answer(KEY_2, 200, TWO_PHOTOS);
            MainActivity main = share(LINK);
            waitFor(() -> main.getMediaItems() != null);
            assertEquals(2, main.getMediaItems().size());

            server.answer(KEY_2, 401, "{}");
            share(LINK);
            assertEquals(app.getString(R.string.error_401_message), awaitError());
            // Counting across the test: KEY_2 was asked once in the successful share and once in
            // this one. So a 401 on the second key ends in the error instead of another retry.
            assertEquals(2, server.requests.stream().filter(KEY_2::equals).count());

            // A 500 on the first key shows error_get_link followed by the status; text may follow
            // it, so only the start is compared.
            server.answer(KEY_1, 500, "{}");
            share(LINK);
            assertTrue(awaitError().startsWith(app.getString(R.string.error_get_link) + "ErrorCode: 500"));

            // The network stays inactive for whatever follows in this test, so this case comes
            // last.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
            share(LINK);
            assertEquals(app.getString(R.string.error_no_internet), awaitError());
        }
    }

    @Test
    public void unsupportedPostAndTextWithoutPostIdShowErrors() throws Exception {
        try (LocalServer server = new LocalServer()) {
            // video_type youtube is not handled, so the share ends in error_not_support with the
            // download bar hidden.
            server.answer(API, 200, answer("\"type\":\"video\",\"video_type\":\"youtube\",\"video_url\":\"https://x\""));
            MainActivity main = share(LINK);
            assertEquals(main.getString(R.string.error_not_support), awaitError());
            assertEquals(View.GONE, main.flDownload.getVisibility());

            int requests = server.requests.size();
            // The tagged link has no numeric post id; the error comes before any request, as the
            // unchanged count shows.
            share("https://someblog.tumblr.com/tagged/cats");
            assertEquals("Error from get share content. Try again", awaitError());
            assertEquals(requests, server.requests.size());
        }
    }

    @Test
    public void missingLengthRetriesWithThe480OrAudioUrlThenDisablesTheDownload() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer(API, 200, answer("\"type\":\"video\",\"video_type\":\"tumblr\","
                    + "\"video_url\":\"https://media.tumblr.com/tumblr_v.mp4\""));
            // The full-size video answers without a length. The app then falls back to the _480
            // file (tumblr_v.mp4 becomes tumblr_v_480.mp4), and the item takes that URL.
            server.answerWithoutLength("/tumblr_v.mp4", "video");
            // 10486 characters, about 1% of 1048576, read as 0.01MB.
            server.answer("/tumblr_v_480.mp4", 200, new String(new char[10486]));
            MainActivity video = share(LINK);
            waitFor(() -> video.tvDownload.getText().toString().endsWith("MB"));
            assertEquals("DOWNLOAD - 0.01MB", video.tvDownload.getText().toString());
            assertEquals("https://media.tumblr.com/tumblr_v_480.mp4", video.getMediaItems().get(0).getUrl());

            // Answering API again replaces the video post with an audio post for the next share.
            server.answer(API, 200, answer("\"type\":\"audio\",\"audio_type\":\"tumblr\","
                    + "\"audio_url\":\"https://media.tumblr.com/audio_file/someblog/123456789/tumblr_a\""));
            server.answerWithoutLength("/audio_file/someblog/123456789/tumblr_a", "audio");
            // The fallback asked for audio_url .../tumblr_a is /tumblr_ao1.mp3. With no length on
            // either, the app reports the post as deleted and disables the download bar.
            server.answerWithoutLength("/tumblr_ao1.mp3", "audio");
            MainActivity audio = share(LINK);
            assertEquals(audio.getString(R.string.error_post_was_deleted), awaitError());
            assertTrue(server.requests.contains("/tumblr_ao1.mp3"));
            assertFalse(audio.flDownload.isEnabled());
        }
    }

    @Test
    public void postRulesForVineInstagramSoundcloudAndTextPosts() {
        Gson gson = new Gson();
        DownloadItem vine = PostConverter.toDownloadItems(gson.fromJson("{\"type\":\"video\",\"video_type\":\"vine\","
                + "\"permalink_url\":\"https://vine.co/v/uzB\"}", Post.class)).get(0);
        // u, z, B are the digits 1, 2, 0: 1 * 49 * 49 + 2 * 49 + 0
        assertEquals("2499", vine.getUrl());
        assertEquals("vine", vine.getHost());
        DownloadItem insta = PostConverter.toDownloadItems(gson.fromJson("{\"type\":\"video\",\"video_type\":\"instagram\","
                + "\"permalink_url\":\"https://www.instagram.com/p/abc/\"}", Post.class)).get(0);
        // An Instagram item keeps its permalink as URL; the page behind it is what the app
        // resolves later.
        assertEquals("https://www.instagram.com/p/abc/", insta.getUrl());
        assertEquals("instagram", insta.getHost());
        DownloadItem sound = PostConverter.toDownloadItems(gson.fromJson("{\"type\":\"audio\",\"audio_type\":\"soundcloud\","
                + "\"audio_url\":\"https://api.soundcloud.com/tracks/1/stream\",\"album_art\":\"https://x/art.jpg\"}", Post.class)).get(0);
        // For soundcloud, the stream URL is the item URL and the album art its source URL.
        assertEquals("https://api.soundcloud.com/tracks/1/stream", sound.getUrl());
        assertEquals("https://x/art.jpg", sound.getSourceUrl());
        assertEquals("soundcloud", sound.getHost());
        // A text post has no media and gives an empty list. An unsupported audio type, here
        // spotify, gives null instead, so callers must tell the two apart.
        assertTrue(PostConverter.toDownloadItems(gson.fromJson("{\"type\":\"text\"}", Post.class)).isEmpty());
        assertNull(PostConverter.toDownloadItems(gson.fromJson("{\"type\":\"audio\",\"audio_type\":\"spotify\"}", Post.class)));
        // TumblrPostGson maps response.posts to fatherData.data and video_type to videoType.
        assertEquals("vine", gson.fromJson("{\"response\":{\"posts\":[{\"video_type\":\"vine\"}]}}", TumblrPostGson.class).fatherData.data.get(0).videoType);
        // A link without a scheme yields no API URL.
        assertNull(UrlUtils.buildApiUrlFromLink("someblog.tumblr.com/post/123456789", prefs));
        // A tag link ends in no number, so there is no post id; this is the case behind the share
        // error above.
        assertNull(StringUtils.getLastBitNumericFromUrl("https://someblog.tumblr.com/tagged/cats"));
    }
}
