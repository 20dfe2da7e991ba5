package com.jalrivan.tumblrdownloader.tasks;

import android.content.Intent;

import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.LocalServer;
import com.jalrivan.tumblrdownloader.activites.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TumblrShareTest extends AppTestCase {
    static final String TWO_PHOTOS = "{\"meta\":{\"status\":200},\"response\":{\"posts\":[{\"id\":123456789,"
            + "\"type\":\"photo\",\"post_url\":\"https://someblog.tumblr.com/post/123456789/some-slug\","
            + "\"photos\":[{\"original_size\":{\"url\":\"https://media.tumblr.com/a/one.jpg\"}},"
            + "{\"original_size\":{\"url\":\"https://media.tumblr.com/b/two.jpg\"}}]}]}}";

    @Test
    public void sharedPostLinkShowsThePostsPhotos() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/v2/blog/someblog.tumblr.com/posts", 200, TWO_PHOTOS);
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "https://someblog.tumblr.com/post/123456789/some-slug");
            MainActivity main = start(share);
            waitFor(() -> main.loadFacebookInterstitial() != null);
            assertEquals(2, main.loadFacebookInterstitial().size());
            assertEquals("https://media.tumblr.com/b/two.jpg", main.loadFacebookInterstitial().get(1).getUrl());
        }
    }
}
