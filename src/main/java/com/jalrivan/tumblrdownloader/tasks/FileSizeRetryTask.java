/*
 * Asks the server for the Content-Length of an item's URL in the background. On the main thread it
 * either shows the size in megabytes on MainActivity's download label or shows an error.
 * FileSizeTask starts it after rewriting the item's URL. Unlike FileSizeTask it makes no further
 * attempt: a missing header ends in the post-deleted error and a disabled download frame. The
 * result handling casts the activity to MainActivity, so it must be one.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.os.AsyncTask;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.BaseActivity;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.codec.StringUtils;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.FileUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Post task to get response's length of asset from URL. Retry after FileSizeTask was failed
 *
 */
public class FileSizeRetryTask extends AsyncTask<String, Void, String> {

    private BaseActivity activity;
    private DownloadItem item;
    private URL url = null;

    /**
     * Starts as "" so that a request that fails before the header is read can be told apart from a
     * response without the header, which leaves null.
     */
    private String contentLength = "";

    private String error = "Error-Null";

    public FileSizeRetryTask(BaseActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchContentLength(params);
    }

    protected String fetchContentLength(String... params) {
        try {
            // If the URL cannot be parsed, url stays null and openConnection throws inside the
            // next try. The general catch takes it and the empty default is returned.
            url = new URL(item.getUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            URLConnection connection = url.openConnection();

            connection.connect();
            // getHeaderField returns null when the response carries no content-length header.
            contentLength = connection.getHeaderField("content-length");
            ((HttpURLConnection) connection).disconnect();
        } catch (IOException e) {
            error = e.toString();
        } catch (Exception e) {
            error = e.toString();
        }
        return contentLength;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.waiting_get_video_link));
    }

    @Override
    protected void onPostExecute(String length) {
        handleFileSize(length);
    }

    protected void handleFileSize(String length) {
        super.onPostExecute(length);
        DialogUtils.hideProgressDialog(activity);

        // A non-empty length is passed to formatMegabytes and shown after "DOWNLOAD - " with "MB"
        // appended.
        if (!StringUtils.isNullOrEmpty(length)) {
            if (activity != null && ((MainActivity) activity).tvDownload != null) {
                ((MainActivity) activity).tvDownload.setText("DOWNLOAD - " + FileUtils.formatMegabytes(length) + "MB");

            }
        } else {
            // contentLength holds the same value the background step returned. null means the
            // response came without the header, while "" means the request itself failed.
            if (contentLength == null) {
                DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_post_was_deleted));
                //Error post GA
                AnalyticsTracker.sendGaEvent("ErrorPost - FileSize Step 2"," This post was deleted by owner or invalid. Cannot download",item.getPostUrl() + " -- " +item.getUrl());
                ((MainActivity) activity).flDownload.setEnabled(false);
            } else {
                DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_get_file_size));
                //Error post GA
                AnalyticsTracker.sendGaEvent("ErrorPost - FileSize Step 2","Don't panic. Error from server. Try again later ^^",item.getPostUrl() + " -- " +item.getUrl());
            }
        }
    }
}
