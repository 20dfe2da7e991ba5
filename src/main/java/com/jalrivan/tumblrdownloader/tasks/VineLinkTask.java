/*
 * Resolves a Vine post into a direct video URL in the background, using VinePostLoader and the
 * VINE_KEY string resource and taking the videoUrl of the first entry in the returned page. On
 * success the URL is trimmed to end at ".mp4" and stored on MainActivity's first media item.
 * FileSizeTask is then started to read its size. On failure an error dialog is shown and an
 * analytics event is sent.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.os.AsyncTask;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.vine.VinePostLoader;
import com.jalrivan.tumblrdownloader.feed.model.FollowerPage;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.ObjectLogger;

/**
 * Postman to get Vine download link
 *
 */
public class VineLinkTask extends AsyncTask<String, Void, String> {
    private MainActivity activity;
    private DownloadItem item;

    //GA
    private String error = "";

    public VineLinkTask(MainActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchVineLink(params);
    }

    protected String fetchVineLink(String... params) {
        String vineLink = null;
        try {
            VinePostLoader postLoader = new VinePostLoader();
            FollowerPage followerPage = postLoader.fetchPost(item.getUrl(), activity.getString(R.string.VINE_KEY));
            if (followerPage != null) {
                // An empty followers list throws here and is handled like any other exception,
                // leaving vineLink null.
                vineLink = followerPage.followers.get(0).videoUrl;
            } else {
                error = "null_item";
            }
        } catch (Exception e) {
            //Error post GA
            ObjectLogger.log("EXCEPTION", e.toString(), VineLinkTask.class);
            // This event is sent from the background thread, and handleVineLink reports the same
            // failure again with the stored message.
            AnalyticsTracker.sendGaEvent("ErrorPost - GetVineLink",e.toString(),item.getPostUrl());

            error = e.getMessage();
        }
        return vineLink;
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.waiting_get_vine_link));
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String link) {
        handleVineLink(link);
    }

    protected void handleVineLink(String link) {
        super.onPostExecute(link);
        DialogUtils.hideProgressDialog(activity);

        if (link != null) {
            if (!link.endsWith(".mp4") && link.contains(".mp4")) {
                // Everything after the first ".mp4" is cut off, for example "v.mp4?a=1" becomes
                // "v.mp4". A link without ".mp4" is kept whole.
                link = link.substring(0, link.indexOf(".mp4") + 4);
            }

            // The link is stored on the first item of getMediaItems(), and FileSizeTask
            // then reads that item's size.
            activity.getMediaItems().get(0).setUrl(link);
            // getMediaItems must hold at least one item, since both this line and the one above
            // read index 0.
            new FileSizeTask(activity, activity.getMediaItems().get(0)).execute();

        } else {
            String msg = "Sorry. Error when get Vine direct link. Cannot download";
            DialogUtils.showErrorDialog(activity, msg);

            //Error post GA
            AnalyticsTracker.sendGaEvent("ErrorPost - GetVineLink",error,item.getPostUrl());
        }
    }
}
