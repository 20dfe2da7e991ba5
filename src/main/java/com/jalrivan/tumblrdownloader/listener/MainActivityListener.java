/*
 * Starts a system DownloadManager download of the media item MainActivityUI currently shows and
 * reports the outcome. The click listener picks the link, registers two broadcast receivers, then
 * enqueues the request; the completion receiver checks the status through validDownload,
 * re-enables the download button and unregisters both receivers. The fields downloadManager,
 * fileName and the two receivers are shared between the click handler and the receivers, so
 * registerBroadcastReceivers must run before the request is enqueued.
 */
package com.jalrivan.tumblrdownloader.listener;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.activites.MainActivityUI;
import com.jalrivan.tumblrdownloader.models.TumblrObject;
import com.jalrivan.tumblrdownloader.utils.AdMobUtils;
import com.jalrivan.tumblrdownloader.utils.ConnectionUtils;
import com.jalrivan.tumblrdownloader.utils.SweetDialogUtils;

import java.util.List;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;

public class MainActivityListener {
    private View.OnClickListener clDownload;
    //broadcast receiver
    private BroadcastReceiver onDownloadFinishReceiver; //download complete receiver result
    private DownloadManager downloadManager;
    private String fileName;
    private BroadcastReceiver onNotificationClickReceiver;//notification click receiver result
    private boolean broadcastReceiverRegistered;


    /**
     * Builds a new click listener on every call and keeps it in clDownload; the listener reads the
     * activity from the given UI each time it is clicked.
     */
    public View.OnClickListener getClDownload(final MainActivityUI ui) {
        clDownload = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final MainActivity activity = ui.activity;
                if (ConnectionUtils.isConnectingToInternet(activity)) { //Connected
                    // The button stays disabled until the completion receiver or the enqueue
                    // failure path turns it back on, so a second download cannot start while one
                    // is pending.
                    ui.getFlDownload().setClickable(false);
                    List<TumblrObject> lstAll = activity.getCurrentObj();
                    String targetLink;
                    // With one item the slider position is ignored; otherwise the slider's current
                    // position indexes the list, e.g. position 2 of three items picks the third
                    // URL.
                    if (lstAll.size() == 1)
                        targetLink = lstAll.get(0).getUrl();
                    else {
                        targetLink = lstAll.get(ui.getSlImages().getCurrentPosition()).getUrl();
                    }
                    // Reads the same preferences file and key that PrefsUtils names, defaulting to
                    // /TumblrDownloader, and passes the value as the public directory type below.
                    String sourcePath = activity.getSharedPreferences("TUMBLRDOWNLOADER", Context.MODE_PRIVATE).
                            getString("DEFAULT_PATH", "/TumblrDownloader");

                    // Receivers are registered before enqueue so a completion broadcast cannot
                    // arrive before anything listens for it.
                    registerBroadcastReceivers(ui);//register receiver before send request download
                    try {
                        // The file name is the last path segment of the link, e.g.
                        // .../tumblr_abc.jpg gives tumblr_abc.jpg, and also serves as the
                        // notification title.
                        fileName = FilenameUtils.getName(targetLink);
                        //download
                        downloadManager = (DownloadManager) activity.getSystemService(
                                Context.DOWNLOAD_SERVICE);
                        Uri downloadURI = Uri.parse(targetLink);
                        DownloadManager.Request request = new DownloadManager.Request(downloadURI);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE);
                        request.setAllowedOverRoaming(false);
                        request.setDestinationInExternalPublicDir(sourcePath, fileName);
                        request.setTitle(fileName);
                        request.setDescription("Downloading...");
                        downloadManager.enqueue(request);
                        Toast.makeText(TBApplication.getAppContext(), "Downloading...", Toast.LENGTH_SHORT).show();

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        SweetDialogUtils.showErrorDialog(activity,
                                activity.getString(R.string.error_no_downloadmanager));
                        // no download started: enable the button and drop the receivers again
                        ui.getFlDownload().setClickable(true);
                        activity.unregisterReceiver(onDownloadFinishReceiver);
                        activity.unregisterReceiver(onNotificationClickReceiver);
                    }

                    if (!activity.isPremium()) {
                        //show it here
                        Random r = new Random();
                        int Low = 0;
                        int High = 4;
                        // nextInt(4) gives 0 to 3, so an interstitial is requested on about one in
                        // four clicks by non-premium users, whether or not the enqueue succeeded.
                        int result = r.nextInt(High - Low) + Low;
                        if (result == 2) {//random :3
                            AdMobUtils.showInstAds(activity);
                        }
                    }
                } else {
                    //show error activity
                    SweetDialogUtils.showErrorDialog(activity, "No Internet Connection >\"<");

                }
            }
        };


        return clDownload;
    }

    /**
     * Creates fresh receiver instances on each call and registers them on the activity; the flag
     * tells the completion receiver to unregister them.
     */
    private void registerBroadcastReceivers(final MainActivityUI ui) {
        final MainActivity act = ui.activity;
        broadcastReceiverRegistered = true;
        //register broadcast here
        onDownloadFinishReceiver = new BroadcastReceiver() {//register download complete
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null) {
                    // The download ID from the broadcast is looked up in downloadManager, the
                    // instance stored by the click that enqueued the request.
                    long enqueueId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                    boolean res = validDownload(enqueueId, downloadManager);
                    if (res) {
                        Toast.makeText(context, context.getString(R.string.download_completed),
                                Toast.LENGTH_SHORT).show();
                    } else SweetDialogUtils.showErrorDialog(act, "Error from download,  please try again");
                }
                //enable button
                ui.getFlDownload().setClickable(true);
                //unregister receivers
                if (broadcastReceiverRegistered) {
                    // Both receivers are removed after the first completion broadcast;
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // already gone, and that exception is swallowed here.
                    try {
                        act.unregisterReceiver(onDownloadFinishReceiver);
                        act.unregisterReceiver(onNotificationClickReceiver);
                    } catch (IllegalArgumentException ex) {
                        //DO Nothing here
                    }
                }
            }
        };
        act.registerReceiver(onDownloadFinishReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));


        // Does nothing on a notification click; it is registered and unregistered together with
        // the completion receiver.
        onNotificationClickReceiver = new BroadcastReceiver() {//register nofi
            @Override
            public void onReceive(Context context, Intent intent) {
                // nothing to do on notification click
            }
        };
        act.registerReceiver(onNotificationClickReceiver, new IntentFilter(
                DownloadManager.ACTION_NOTIFICATION_CLICKED));
        //end register broadcast here
    }

    /**
     * Returns true only when the query finds the download and its status is STATUS_SUCCESSFUL; a
     * missing row or any other status, such as failed or still running, gives false. On success it
     * overwrites the shared fileName with the name of the stored local file.
     */
    private boolean validDownload(long enid, DownloadManager dMgr) {
        boolean validRes = true;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(enid);
        Cursor c = dMgr.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                // download complete, keep the stored file name
                fileName = FilenameUtils.getName(c.getString(c
                        .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));
            } else {
                int reason = c.getInt(c
                        .getColumnIndex(DownloadManager.COLUMN_REASON));
                validRes = false;
            }
        } else {
            validRes = false;
        }
        c.close();
        return validRes;
    }

}
