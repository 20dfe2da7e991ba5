/*
 * Repeats the Tumblr post lookup that TumblrLinkTask makes, but builds the API URL with the
 * secondary key from AppPreferences. fetchLink takes a blog name and post id, fetches the Post
 * through MediaFetcher and keeps the last failure message in error. handleLink maps a null result
 * to a dialog chosen from that message. Otherwise it converts the Post to download items for
 * MainActivity.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.os.AsyncTask;

import com.jalrivan.tumblrdownloader.PostConverter;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.connection.MediaFetcher;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;
import com.jalrivan.tumblrdownloader.model.Post;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.DeviceUtils;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import java.net.URISyntaxException;

/**
 * Postman to get Tumblr download link. Retry to get download link after TumblrLinkTask got error
 *
 */
public class TumblrLinkRetryTask extends AsyncTask<String, Void, Post> {

    private MainActivity activity;
    private MediaFetcher client;

    /**
     * Kept as a field so that handleLink can put the requested URL into the analytics event.
     */
    private String url = "";

    private String referer;

    //GA
    private String error = "UnkownErrorFromCode";

    public TumblrLinkRetryTask(MainActivity activity, String referer) {
        this.activity = activity;
        client = new MediaFetcher();

        this.referer = referer;
    }

    @Override
    protected Post doInBackground(String... params) {
        return fetchLink(params);
    }

    protected Post fetchLink(String... params) {
        Post post = null;
        // params[0] is the blog name and params[1] the post id, in the order TumblrLinkTask passes
        // them. Fewer than two params throws here.
        url = UrlUtils.buildApiUrlWithSecondaryKey(params[0], params[1], AppPreferences.getInstance(activity));

        // Without a network no request is made, and error becomes the no-internet string, which
        // handleLink recognises by equality.
        if (DeviceUtils.isNetworkConnected()) {
            try {
                post = client.fetch(url);
            } catch (URISyntaxException e) {
                // error is replaced only by a non-null message, as handleLink calls equals on it.
                if (e.getMessage() != null) {
                    error = e.getMessage();
                }
                e.printStackTrace();
            } catch (org.springframework.web.client.HttpClientErrorException ex) {
                if (ex.getMessage() != null) {
                    error = ex.getMessage();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    error = e.getMessage();
                }
            }
        } else {
            error = activity.getString(R.string.error_no_internet);
        }
        return post;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is skipped when the activity is missing, finishing or not resumed. handleLink
        // still calls hideProgressDialog in that case.
        if (activity == null || activity.isFinishing() || !activity.isActivityResumed())
            return;
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.waiting_get_link));
    }

    @Override
    protected void onPostExecute(Post post) {
        handleLink(post);
    }

    protected void handleLink(Post post) {
        super.onPostExecute(post);
        DialogUtils.hideProgressDialog(activity);

        if (activity != null) {
            if (post == null) {
                // The no-internet case shows the message unchanged and sends no analytics event.
                if (error.equals(UrlUtils.getStringById(R.string.error_no_internet))) {
                    DialogUtils.showErrorDialog(activity, error);
                } else {
                    // Matching is by substring and in this order. A message such as "404 Not
                    // Found" gets the 404 text, and a message with neither code gets the generic
                    // text followed by the raw message.
                    if (error.contains("404")) {
                        DialogUtils.showErrorDialog(activity, UrlUtils.getStringById(R.string.error_404_message));
                    } else if (error.contains("401 Unauthorized")) {
                        DialogUtils.showErrorDialog(activity, UrlUtils.getStringById(R.string.error_401_message));
                    } else {
                        DialogUtils.showErrorDialog(activity, UrlUtils.getStringById(R.string.error_get_link) + "ErrorCode: " + error);
                    }

                    //Error post GA
                    AnalyticsTracker.sendGaEvent("ErrorPost - GetTumblrLink", error, url + " -- " + this.referer);
                }
            } else {
                // The media items must be set before showMediaItems runs.
                activity.setMediaItems(PostConverter.toDownloadItems(post));
                activity.showMediaItems();
            }
        }
    }
}
