/*
 * Prepares an HTTP connection that carries the Mashape key and a JSON Accept header, and reads its
 * whole response as UTF-8 text. The request uses the default GET and goes out when readResponse
 * asks for the response code. readResponse disconnects afterwards, so each connection serves one
 * read.
 */
package com.jalrivan.tumblrdownloader.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests to the Mashape API: the key goes in the Mashape key header.
 */
public class ApiRequest {

    /**
     * Sends a GET; the Vine timeline call passes no body.
     */
    public static HttpURLConnection send(String url, String key, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("X-Mashape-Key", key);
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    /**
     * Returns the response body; for an error status the error body, which carries the reason.
     */
    public static String readResponse(HttpURLConnection connection) throws IOException {
        // A status of 400 or more reads the error stream, which can be null when the server sent
        // no body; the loop guard then yields an empty string.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read returns -1.
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        connection.disconnect();
        // Bytes are decoded only at the end, so a multi-byte UTF-8 character split across two
        // reads stays intact.
        return out.toString("UTF-8");
    }
}
