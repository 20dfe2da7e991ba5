package com.jalrivan.tumblrdownloader.connection;

import com.google.a.g;
import com.jalrivan.tumblrdownloader.model.Post;
import com.jalrivan.tumblrdownloader.model.PostsResponse;

import java.net.URI;
import java.net.URISyntaxException;

import org.b.c.b.i;

/**
 * Parses the response into PostsResponse and returns its first post. An empty posts list throws
 * IndexOutOfBoundsException, and a malformed url throws URISyntaxException.
 */
public class MediaFetcher {

    public Post fetch(String url) throws URISyntaxException, org.b.e.a.b, Exception {
        URI uri = new URI(url);

        RequestBuilder requestBuilder = new RequestBuilder();
        org.b.e.a.k request = requestBuilder.buildRequest(new i());

        String response = request.a(uri, String.class);

        PostsResponse root = new g().a().a(response, PostsResponse.class);
        return root.response.posts.get(0);
    }
}
