/*
 * Fetches a JSON document from a URL with a RestTemplate that has a string converter added, parses
 * it with Gson into the TumblrPostGson envelope, and returns the first post of its response.posts
 * list.
 */
package com.jalrivan.tumblrdownloader.connection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalrivan.tumblrdownloader.models.TumblrObjectGson;
import com.jalrivan.tumblrdownloader.models.TumblrPostGson;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class ConnectionManager {

    public TumblrObjectGson getData(String url) throws URISyntaxException, HttpClientErrorException,Exception {
        URI uri = new URI(url);
        RestTemplate restTemplate = new RestTemplateHelper().createRestTemplate(new StringHttpMessageConverter());
        String json = restTemplate.getForObject(uri, String.class);
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        TumblrPostGson result = gson.fromJson(json, TumblrPostGson.class);
        // Only the first post is returned; an empty posts list makes get(0) throw
        // IndexOutOfBoundsException.
        return result.fatherData.data.get(0);
    }
}
