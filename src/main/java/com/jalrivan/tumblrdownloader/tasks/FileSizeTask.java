/*
 * Fetches the Content-Length of an item's URL in the background and, back on the main thread,
 * writes the size in megabytes onto MainActivity's download label. When the response has no
 * content-length header, a video or audio item with host "tumblr" gets its URL rewritten by
 * UrlUtils. A FileSizeRetryTask is then started for the first of MainActivity's media items. Other
 * cases end in an error dialog and an analytics event. The result handling casts the activity to
 * MainActivity, so it must be one.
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
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Post task to get response's length of asset from URL
 *
 */
public class FileSizeTask extends AsyncTask<String, Void, String> {

    private BaseActivity activity;
    private DownloadItem item;
    private URL url = null;

    /**
     * The empty default marks a request that failed before the header was read, while a missing
     * header turns this into null. handleFileSize picks its branch from that difference.
     */
    private String contentLength = "";

    private String error = "Error-Null";

    public FileSizeTask(BaseActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchContentLength(params);
    }

    protected String fetchContentLength(String... params) {
        try {
            // A malformed URL leaves url null. The next block then throws inside its try, the
            // general catch takes it, and "" is returned.
            url = new URL(item.getUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            URLConnection connection = url.openConnection();

            connection.connect();
            // getHeaderField returns null when the header is absent.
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
        // The progress dialog opened here is closed first thing in handleFileSize, before any
        // branch is taken.
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.waiting_get_video_link));
    }

    @Override
    protected void onPostExecute(String length) {
        handleFileSize(length);
    }

    protected void handleFileSize(String length) {
        super.onPostExecute(length);
        DialogUtils.hideProgressDialog(activity);

        // A length such as "5242880" is shown as "DOWNLOAD - " plus formatMegabytes' result plus
        // "MB". A null or empty length goes to the error branches.
        if (!StringUtils.isNullOrEmpty(length)) {
            if (activity != null && ((MainActivity) activity).tvDownload != null) {
                ((MainActivity) activity).tvDownload.setText("DOWNLOAD - " + FileUtils.formatMegabytes(length) + "MB");
            }
        } else {
            // Only a missing header (null) leads to URL rewriting. An empty string means the
            // connection failed, and that case gets the generic file-size error in the outer else.
            if (contentLength == null) {
                // Type and host choose the fallback: a video uses toVideo480Url, an audio item
                // uses getAudioUrl, and any other type is reported as a deleted post.
                if (item.getType().equals("video")) {
                    switch (item.getHost()) {
                        case "tumblr":
                            String url = UrlUtils.toVideo480Url(item.getUrl());
                            // A null result from the rewrite means no alternative URL was
                            // produced. The post is then reported as deleted and the download
                            // frame is disabled.
                            if (url != null) {

                                ((MainActivity) activity).getMediaItems().get(0).setUrl(url);
                                // The rewritten URL is written into the first item of
                                // getMediaItems(), and that same item is what
                                // FileSizeRetryTask checks.
                                new FileSizeRetryTask(activity, ((MainActivity) activity).getMediaItems().get(0)).execute();
                            } else {
                                DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_post_was_deleted));
                                //Error post GA
                                AnalyticsTracker.sendGaEvent("ErrorPost - FileSize","This post was deleted by owner or invalid. Cannot download - From add480URL",item.getPostUrl() + " -- " +item.getUrl());
                                ((MainActivity) activity).flDownload.setEnabled(false);
                            }
                            break;
                        // A video from any other host gets the generic size error, and flDownload
                        // is left enabled.
                        default:
                            DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_get_file_size));
                            //Error post GA
                            AnalyticsTracker.sendGaEvent("ErrorPost - FileSize","Don't panic. Error from server. Try again later ^^",item.getPostUrl() + " -- " +item.getUrl());
                            break;
                    }
                } else if (item.getType().equals("audio")) {
                    switch (item.getHost()) {
                        case "tumblr":
                            String url = UrlUtils.getAudioUrl(item.getUrl());
                            // Same flow as the video case: the rewritten URL is set on the first
                            // media item before the retry task reads that item.
                            if (url != null) {
                                ((MainActivity) activity).getMediaItems().get(0).setUrl(url);
                                new FileSizeRetryTask(activity, ((MainActivity) activity).getMediaItems().get(0)).execute();
                            } else {
                                DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_post_was_deleted));
                                //Error post GA
                                AnalyticsTracker.sendGaEvent("ErrorPost - FileSize","This post was deleted by owner or invalid. Cannot download - From addPlayKey",item.getPostUrl() + " -- " +item.getUrl());
                                ((MainActivity) activity).flDownload.setEnabled(false);
                            }
                            break;
                        default:
                            DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_get_file_size));
                            //Error post GA
                            AnalyticsTracker.sendGaEvent("ErrorPost - FileSize","Don't panic. Error from server. Try again later ^^",item.getPostUrl() + " -- " +item.getUrl());
                            break;
                    }
                } else {
                    // Types other than video and audio have no fallback URL, so a missing header
                    // ends here with the download frame disabled.
                    DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_post_was_deleted));
                    //Error post GA
                    AnalyticsTracker.sendGaEvent("ErrorPost - FileSize","This post was deleted by owner or invalid. Cannot download",item.getPostUrl() + " -- " +item.getUrl());
                    ((MainActivity) activity).flDownload.setEnabled(false);
                }
            } else {
                // The request failed outright here, and the download frame stays enabled.
                DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_get_file_size));
                //Error post GA
                AnalyticsTracker.sendGaEvent("ErrorPost - FileSize","Don't panic. Error from server. Try again later ^^",item.getPostUrl() + " -- " +item.getUrl());
            }

        }

    }
}
