/*
 * String helpers for Tumblr links: extracting the host, finding a numeric post ID in a path,
 * cutting a video link after .mp4, and building an API request URL from string resources.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.content.Context;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Random;

public class StringUtils {

    public static String getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        if (domain == null) return null;
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    public static String getLastBitNumericFromUrl(String url) {
        String postID =
                url.substring(url.lastIndexOf("/") + 1, url.length());
        // Walks back one segment at a time: for .../post/12345/my-title the tail my-title is not
        // numeric, so the call repeats on .../post/12345 and returns 12345; the empty tail left by
        // a trailing slash is not numeric either.
        if (!org.apache.commons.lang3.StringUtils.isNumeric(postID)) {
            // A URL with no numeric segment gives null
            if (url.lastIndexOf("/") < 0)
                return null;
            return getLastBitNumericFromUrl(
                    url.substring(0, url.lastIndexOf("/")));
        }
        return postID;
    }

    // A URL without ".mp4" comes back whole
    public static String getDirectVineLink(String url) {
        // Everything after the first .mp4 is cut, e.g. clip.mp4?version=2 gives clip.mp4.
        String directLink = url.indexOf(".mp4") < 0 ? url :
                url.substring(0, url.indexOf(".mp4") + 4);
        DebugUtils.showDebugLog("***URLLLL VNE - ", directLink);
        return directLink;
    }

    public static String makeURLGetBlog(String baseName, String postID) {
        String res = null;
        if (!baseName.isEmpty() && !postID.isEmpty()) {
            Context mContext = TBApplication.getAppContext();
            if (mContext != null) {
                String[] listAPI = mContext.getResources().getStringArray(R.array.API_KEY);
                Random r = new Random();
                int Low = 0;
                int High = 2;
                // index is 0 or 1 and falls back to 0 when the key array has a single entry; the
                // result stays null if either argument is empty or no application context is
                // available.
                int index = r.nextInt(High - Low) + Low;
                if (index > listAPI.length - 1) index = 0;
                res = mContext.getString(R.string.API_DOMAIN) + baseName +
                        mContext.getString(R.string.API_SEGMENT_POST) +
                        postID +
                        mContext.getString(R.string.API_SEGMENT_KEY) +
                        listAPI[index]
                        ;
            }
        }
        return res;
    }
}
