/*
 * Fetches JSON from a URL and returns its first post: the URL becomes a URI, is read as a string
 * through a RestTemplate with a string converter appended, and is decoded with Gson into
 * PostsResponse.
 */
package com.jalrivan.tumblrdownloader.connection;

import com.google.gson.GsonBuilder;
import com.jalrivan.tumblrdownloader.model.Post;
import com.jalrivan.tumblrdownloader.model.PostsResponse;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.http.converter.StringHttpMessageConverter;

public class MediaFetcher {

    public Post fetch(String url) throws URISyntaxException, org.springframework.web.client.HttpClientErrorException, Exception {
        URI uri = new URI(url);

        RequestBuilder requestBuilder = new RequestBuilder();
        org.springframework.web.client.RestTemplate request = requestBuilder.buildRequest(new StringHttpMessageConverter());

        String response = request.getForObject(uri, String.class);

        PostsResponse root = new GsonBuilder().create().fromJson(response, PostsResponse.class);
        // An empty posts list makes get(0) throw.
        return root.response.posts.get(0);
    }
}
