/*
 * Looks up a Tumblr post through the API in the background and, on the main thread, either gives
 * its download items to MainActivity or reports why it failed. fetchLink stores the blog name and
 * post id so that a 401 answer can start TumblrLinkRetryTask with the same arguments and referer.
 * The last exception message, or the no-internet string, is kept in error, and handleLink chooses
 * its dialog or the retry from it.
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
import com.jalrivan.tumblrdownloader.utils.ObjectLogger;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import java.net.URISyntaxException;

/**
 * Postman to get Tumblr download link
 *
 */
public class TumblrLinkTask extends AsyncTask<String, Void, Post> {

    private MainActivity activity;
    private MediaFetcher client;

    private String url = "";
    /**
     * These are set in fetchLink from params and read by handleLink for the retry, so they hold
     * values only after the background step has run.
     */
    private String blogName;
    private String postId;

    private String referer;

    //GA
    private String error = "UnkownErrorFromCode";

    public TumblrLinkTask(MainActivity activity, String referer) {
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
        blogName = params[0];
        postId = params[1];

        // params[0] is the blog name and params[1] the post id, and both must be present.
        url = UrlUtils.buildApiUrl(params[0], params[1], AppPreferences.getInstance(activity));

        ObjectLogger.log("******URL", url, TumblrLinkTask.class);

        try {
            // The background thread waits 1.5 seconds before it checks the network and fetches. An
            // interrupt only cuts the wait short.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        if (DeviceUtils.isNetworkConnected()) {
            try {
                post = client.fetch(url);
            } catch (URISyntaxException e) {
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
            // A missing network sets error to the same string that handleLink compares against.
            error = activity.getString(R.string.error_no_internet);
        }
        return post;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.waiting_get_link));
    }

    @Override
    protected void onPostExecute(Post post) {
        handleLink(post);
    }

    protected void handleLink(Post post) {
        super.onPostExecute(post);

        DialogUtils.hideProgressDialog(activity);
        // The dialog is closed first. If the activity is missing or not resumed, the result is
        // then dropped without any message.
        if (activity == null || !activity.isActivityResumed())
            return;
        if (post == null) {
            if (error.equals(UrlUtils.getStringById(R.string.error_no_internet))) {
                DialogUtils.showErrorDialog(activity, error);
            } else {
                // The checks run in order: a 404 gets its dialog, and "401 Unauthorized" starts
                // the retry task instead of a dialog. Anything else shows the generic text plus
                // the raw message, and all three cases still send the analytics event below.
                if (error.contains("404")) {
                    DialogUtils.showErrorDialog(activity, UrlUtils.getStringById(R.string.error_404_message));


                } else if (error.contains("401 Unauthorized")) {
                    //Retry with TumblrLinkRetryTask
                    new TumblrLinkRetryTask(activity, referer).execute(blogName, postId);
                } else {
                    DialogUtils.showErrorDialog(activity, UrlUtils.getStringById(R.string.error_get_link) + "ErrorCode: " + error);
                }

                //Error post GA
                AnalyticsTracker.sendGaEvent("ErrorPost - GetTumblrLink", error, url+" -- "+this.referer);
            }
        } else {
            activity.setMediaItems(PostConverter.toDownloadItems(post));
            activity.showMediaItems();
        }
    }
}
