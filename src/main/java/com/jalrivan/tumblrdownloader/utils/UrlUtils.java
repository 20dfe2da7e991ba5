package com.jalrivan.tumblrdownloader.utils;

import android.content.Context;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Static helpers that turn post links into host names, post ids and API, video and audio URLs.
 */
public class UrlUtils {

    public static String getHostWithoutWww(String url) throws URISyntaxException {
        String host = new URI(url).getHost();
        if (host == null) {
            return null;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * Walks path segments right to left and returns the first one that passes StringUtils.isNumeric
     * and is longer than 4 characters. A segment of 4 or fewer characters is never returned, and
     * neither is the empty segment after a trailing "/". The URL must contain such a segment: once
     * no "/" is left, lastIndexOf gives -1 and substring throws.
     */
    public static String getPostIdFromUrl(String url) {
        ObjectLogger.log("StringUtils - getLastBitNumericFromUrl:", url, UrlUtils.class);

        String postId = url.substring(url.lastIndexOf("/") + 1, url.length());

        if(org.apache.commons.lang3.StringUtils.isNumeric(postId) && postId.length() > 4){
            return postId;
        }else{
            return getPostIdFromUrl(url.substring(0,url.lastIndexOf("/")));
        }
    }

    /**
     * The URL must contain "/"; with none, lastIndexOf gives -1 and substring(0, -1) throws.
     */
    public static String getParentUrl(String url){
        return url.substring(0, url.lastIndexOf("/"));
    }

    /**
     * Null gives "". With no "/" the whole string is returned (-1 + 1 = 0), and a trailing "/"
     * gives "".
     */
    public static String getLastUrlSegment(String url) {
        if (url != null) {
            return url.substring(url.lastIndexOf("/") + 1, url.length());
        } else {
            return "";
        }
    }

    public static String toVideo480Url(String videoUrl){
        int i = videoUrl.indexOf(".mp4");
        if(i == 0 || i == -1){
            return null;
        }
        StringBuilder sb = new StringBuilder(videoUrl);
        sb.insert(i,"_480");
        ObjectLogger.log("NEw 480 String: ",sb.toString(), UrlUtils.class);
        return sb.toString();
    }

    public static String getAudioUrl(String videoUrl) {
        String audioUrl = "https://a.tumblr.com/" + getLastUrlSegment(videoUrl) + "o1.mp3";
        ObjectLogger.log("audio url", audioUrl, UrlUtils.class);
        return audioUrl;
    }

    /**
     * Returns null when username or postId is empty or no app context exists. The parts are joined
     * without separators, so the string resources must supply any "/" or "?".
     */
    public static String buildApiUrl(String username, String postId, AppPreferences mAppPreferences) {
        if (!username.isEmpty() && !postId.isEmpty()) {
            Context context = TBApplication.getAppContext();
            if(context != null){
                //Get stored API key
                String apiKey = StoreUtils.getApiKey(mAppPreferences);

                //Domain url
                String domain = context.getString(R.string.API_DOMAIN);
                //Segment Post
                String apiSegmentPost = context.getString(R.string.API_SEGMENT_POST);
                //Segment Key
                String apiSegmentKey = context.getString(R.string.API_SEGMENT_KEY);

                String api = domain + username + apiSegmentPost + postId + apiSegmentKey + apiKey;
                return api;
            }
        }

        return null;
    }

    /**
     * Same as buildApiUrl except the key comes from getSecondaryApiKey.
     */
    public static String buildApiUrlWithSecondaryKey(String username, String postId, AppPreferences mAppPreferences) {
        if (!username.isEmpty() && !postId.isEmpty()) {
            Context context = TBApplication.getAppContext();
            if(context != null){
                //Get stored API key
                String apiKey = StoreUtils.getSecondaryApiKey(mAppPreferences);

                //Domain url
                String domain = context.getString(R.string.API_DOMAIN);
                //Segment Post
                String apiSegmentPost = context.getString(R.string.API_SEGMENT_POST);
                //Segment Key
                String apiSegmentKey = context.getString(R.string.API_SEGMENT_KEY);

                String api = domain + username + apiSegmentPost + postId + apiSegmentKey + apiKey;
                return api;
            }
        }

        return null;
    }

    /**
     * On URISyntaxException null is returned, so callers get either an API URL or null.
     */
    public static String buildApiUrlFromLink(String link, AppPreferences mAppPreferences) {
        try {
            String apiUrl = buildApiUrlWithKey(getHostWithoutWww(link), getPostIdFromUrl(link), mAppPreferences);
            return apiUrl;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static  String buildApiUrlWithKey(String username, String postId, AppPreferences mAppPreferences) {
        // A link without a host gives a null username
        if (username != null && !username.isEmpty() && !postId.isEmpty()) {
            Context context = TBApplication.getAppContext();
            if(context != null){
                //Get stored API key
                String apiKey = StoreUtils.getApiKey(mAppPreferences);

                //Domain url
                String domain = context.getString(R.string.API_DOMAIN);
                //Segment Post
                String apiSegmentPost = context.getString(R.string.API_SEGMENT_POST);
                //Segment Key
                String apiSegmentKey = context.getString(R.string.API_SEGMENT_KEY);

                String api = domain + username + apiSegmentPost + postId + apiSegmentKey + apiKey;
                return api;
            }
        }

        return null;
    }

    /**
     * Needs a non-null app context; unlike the URL builders, this does not check for null.
     */
    public static String getStringById(int id) {
        return TBApplication.getAppContext().getString(id);
    }
}
