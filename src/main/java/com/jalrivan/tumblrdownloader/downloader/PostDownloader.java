/*
 * Turns a media item chosen in MainActivity into a system DownloadManager request and records it
 * in Realm. The click listener downloads the item at the slider's current position, and the
 * long-click listener queues every item when there are several; both end in download(). download()
 * checks connectivity, derives a file name, skips or clears duplicates, registers the completion
 * receivers, enqueues the request and saves the item with its local path. download() and the
 * completion receiver share the fileName and downloadManager fields, and the receiver unregisters
 * itself after the first completion broadcast it gets. After each download, a counter or a random
 * roll decides whether an interstitial or a dialog appears.
 */
package com.jalrivan.tumblrdownloader.downloader;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.AppConstants;
import com.jalrivan.tumblrdownloader.utils.DeviceUtils;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.Messages;
import com.jalrivan.tumblrdownloader.utils.ObjectLogger;
import com.jalrivan.tumblrdownloader.utils.SettingsAccessor;
import com.jalrivan.tumblrdownloader.utils.SettingsUtils;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

public class PostDownloader {

    /**
     * Set in download() before each enqueue and read by the completion receiver to query the
     * finished download's status.
     */
    private DownloadManager downloadManager;
    private BroadcastReceiver completeReceiver;
    private BroadcastReceiver notificationReceiver;
    /**
     * True from registerReceivers() until the completion receiver unregisters; keeps the same pair
     * from being registered twice.
     */
    private boolean receiversRegistered;
    /**
     * Holds the name of the file being enqueued; isDownloadComplete() overwrites it with the name
     * taken from a finished download's local URI.
     */
    private String fileName;
    private AppPreferences settings;
    /**
     * Counts non-batch downloads since the last interstitial, read and written through
     * SettingsAccessor over the same preferences.
     */
    private SettingsAccessor counter;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public PostDownloader(AppPreferences settings) {
        this.settings = settings;
        this.counter = new SettingsAccessor(settings);
    }

    // Support download all
    public View.OnLongClickListener createLongClickListener(final MainActivity activity) {
        // Only acts when the activity holds more than one media item, since a single item is left
        // to the click listener. Every item gets its own Handler post with the same 1000 ms delay,
        // so all downloads start about one second after the press, each marked as batch.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                List<DownloadItem> listItem = activity.getMediaItems();
                if (listItem.size() > 1) {
                    for (final DownloadItem item : listItem) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                download(activity, item, true);
                            }
                        }, 1000);
                    }
                }

                // Runs whether or not any download was queued; loadInterstitial() is tried only
                // when loadAdmobInterstitial() returns false.
                if (!activity.loadAdmobInterstitial()) {
                    activity.loadInterstitial();
                }

                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        };

        return longClickListener;
    }

    public View.OnClickListener createClickListener(final MainActivity activity) {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrent(activity);
            }
        };

        return clickListener;
    }

    /**
     * inBatch is true for long-press downloads and keeps them from touching the interstitial
     * counter. Nothing is enqueued unless the network is connected and the activity is resumed.
     */
    private void download(final MainActivity activity, final DownloadItem item, boolean inBatch) {
        if (DeviceUtils.isNetworkConnected() && activity.isActivityResumed()) {
            // Stays unclickable until the completion receiver, or a path that starts no download,
            // turns it back on.
            activity.flDownload.setClickable(false);
            String downloadUrl = item.getUrl();
            ObjectLogger.log("url download is", downloadUrl, PostDownloader.class);

            // A URL not starting with "http" (which also covers "https") counts as a failed link:
            // a dialog is shown, the post is reported and the button is re-enabled.
            if (!downloadUrl.startsWith("http")) {
                String errorMessage = "Error from generate download link. Please email this Tumblr post for us to fix. Thank you!";
                DialogUtils.showErrorDialog(activity, errorMessage);
                AnalyticsTracker.sendGaEvent("ErrorPost - No Downloadmanager", "Error from generate download link", item.getPostUrl() + " -- " + item.getUrl());
                activity.flDownload.setClickable(true);

            } else {
                final String downloadDirectory = SettingsUtils.getDownloadPath(settings);
                // Takes the last path segment of the URL; for example, ".../tumblr_abc.mp4" gives
                // "tumblr_abc.mp4".
                fileName = org.apache.commons.io.FilenameUtils.getName(downloadUrl);

                // A missing extension, or one that is not exactly three characters, forces a new
                // name: "clip.webm" becomes "<id>.mp4" for a video item. Types other than audio
                // and video keep the name taken from the URL.
                if (org.apache.commons.io.FilenameUtils.getExtension(fileName).isEmpty() || org.apache.commons.io.FilenameUtils.getExtension(fileName).length() != 3) {
                    switch (item.getType()) {
                        case "audio":
                            if (item.getHost().equals("soundcloud")) {
                                // For soundcloud audio, the name is the last segment of
                                // UrlUtils.getParentUrl(downloadUrl) with every non-alphanumeric
                                // character removed, so "my-track" becomes "mytrack.mp3".
                                fileName = org.apache.commons.io.FilenameUtils.getName(UrlUtils.getParentUrl(downloadUrl));
                                fileName = fileName.replaceAll("[^a-zA-Z0-9]", "");
                                fileName += ".mp3";

                            } else {
                                // The double id is cast to long so the name carries no ".0"; for
                                // example, id 123.0 gives "123.mp3".
                                fileName = String.valueOf((long)item.getId()) + ".mp3";
                            }
                            break;
                        case "video":
                            fileName = String.valueOf((long)item.getId()) + ".mp4";
                            break;
                    }
                }

                // Check duplicate
                DownloadItem existing = activity.getRealm().where(DownloadItem.class).equalTo("fileName", fileName).findFirst();
                // Duplicates are matched on fileName alone. If the recorded file still exists on
                // disk the download is refused; if it is gone, the stale record is deleted so the
                // item can be saved again below.
                if (existing != null) {
                    if (new File(existing.getLocalPath()).exists()) {
                        Messages.showMessage(activity, R.string.error_already_download);
                        activity.flDownload.setClickable(true);
                        return;

                    } else {
                        activity.getRealm().beginTransaction();
                        existing.deleteFromRealm();
                        activity.getRealm().commitTransaction();
                    }
                }

                // A failed registration is only reported. The download is still enqueued, but no
                // receiver will turn the button back on. Receivers still registered from an earlier
                // download serve this one too.
                try {
                    registerReceivers(activity);
                } catch (Exception e) {
                    AnalyticsTracker.sendGaEvent("Error - Downloader", "Register_Broadcast", UrlUtils.buildApiUrlFromLink(item.getPostUrl(), settings));
                }

                try {
                    // Any exception up to enqueue is caught below. IllegalArgumentException shows
                    // error_no_downloadmanager and any other exception shows
                    // error_cannot_download, and both re-enable the button.
                    downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri downloadUri = Uri.parse(downloadUrl);
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                    // Per the user setting, the notification is either shown while running and
                    // after completion, or hidden.
                    if (settings.isNotificationDownloading()) {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    } else {
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    }

                    // Roaming is excluded, so on a roaming mobile connection the request waits for
                    // another network.
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setAllowedOverRoaming(false);
                    request.setDestinationInExternalPublicDir(downloadDirectory, fileName);

                    if (fileName == null) {
                        fileName = "UnknownFilename";
                    }

                    request.setTitle(fileName);
                    request.setDescription("Downloading...");
                    // The id returned by enqueue is not kept; the completion receiver reads the id
                    // from the broadcast instead.
                    downloadManager.enqueue(request);
                    Toast.makeText(TBApplication.getAppContext(), "Downloading...", Toast.LENGTH_SHORT).show();

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_no_downloadmanager));
                    activity.flDownload.setClickable(true);
                    AnalyticsTracker.sendGaEvent("ErrorPost - No Downloadmanager", e.toString(), item.getPostUrl() + " -- " + item.getUrl());

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showErrorDialog(activity, activity.getString(R.string.error_cannot_download));
                    activity.flDownload.setClickable(true);
                    AnalyticsTracker.sendGaEvent("ErrorPost - Cannot Download", e.toString(), item.getPostUrl() + " -- " + item.getUrl());
                }

                // Reached after both the success path and the caught-failure paths above, so the
                // item is recorded either way. Built by plain concatenation: directory "/Tumblr"
                // and "a.mp4" give "<external storage>/Tumblr/a.mp4".
                String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + downloadDirectory + "/" + fileName;
                ObjectLogger.log("new Local Path", localPath, PostDownloader.class);

                // Setting localPath and fileName before saving lets the duplicate check find this
                // record on a later download with the same file name.
                item.setLocalPath(localPath);
                item.setFileName(fileName);
                activity.getRealm().beginTransaction();
                activity.getRealm().copyToRealm(item);
                activity.getRealm().commitTransaction();

                // When loadAdmobInterstitial() returns false, each single download either shows an
                // interstitial and resets the count to 0 once the count has reached
                // AppConstants.SPAN_COUNT, or increments the count and rolls for a dialog.
                // Starting from 0 with a limit of N, the (N+1)th download shows the interstitial.
                // Batch downloads do neither. When it returns true, only the roll runs.
                if (!activity.loadAdmobInterstitial()) {
                    if (!inBatch) {
                        int count = counter.getCount();

                        if (count >= AppConstants.SPAN_COUNT) {
                            activity.showInterstitial();
                            counter.setCount(0);

                        } else {
                            count++;
                            counter.setCount(count);
                            maybeShowAd(activity, settings.isRated());
                        }
                    }

                } else {
                    maybeShowAd(activity, settings.isRated());
                }
            }
        } else {
            // Shown both when offline and when the activity is not resumed, since both checks
            // share one condition.
            DialogUtils.showErrorDialog(activity, "No Internet Connection >\"<");
        }
    }

    /**
     * With one item, the slider position is ignored. Otherwise the position must be a valid index
     * into getMediaItems(); an empty list also reaches get() and throws.
     */
    private void downloadCurrent(final MainActivity activity) {
        List<DownloadItem> listItem = activity.getMediaItems();

        DownloadItem theItemDownload = null;
        if (listItem.size() == 1) {
            theItemDownload = listItem.get(0);

        } else {
            theItemDownload = listItem.get(activity.slImage.getCurrentPosition());
        }

        download(activity, theItemDownload, false);
    }

    /**
     * nextInt(8) yields 0 to 7. Value 2 (1 in 8) shows the rating dialog when not rated, or the
     * expiry dialog when rated and expired. Values 6 and 7 (2 in 8) show the update dialog when an
     * update is flagged. Any other value shows nothing.
     */
    private void maybeShowAd(MainActivity activity, boolean isRated) {
        Random rand = new Random();
        int luckyNum = rand.nextInt(8);

        if (luckyNum == 2) {
            if (!isRated) {
                DialogUtils.showRatingDialog(activity);

            } else {
                if (settings.isExpired()) {
                    DialogUtils.showAppExpiredDialog(activity);
                }
            }

        } else if (luckyNum > 5) {
            if (settings.isUpdated()) {
                DialogUtils.showNewVersionDialog(activity);
            }
        }
    }

    /**
     * Builds and registers both receivers, unless they are still registered from an earlier
     * download.
     */
    private void registerReceivers(final MainActivity activity) {
        if (receiversRegistered)
            return;
        receiversRegistered = true;
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null context skips the user feedback, but the unregister step below still
                // runs.
                if (context != null) {
                    // The id names whichever download finished; in a batch it need not be the most
                    // recently enqueued one.
                    long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

                    // Relies on the downloadManager field, which download() sets before its first
                    // enqueue.
                    if (isDownloadComplete(downloadId, downloadManager)) {
                        Toast.makeText(context,
                                context.getString(R.string.download_completed),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        String errorMessage = "Error from download,  please try again later";
                        DialogUtils.showErrorDialog(activity, errorMessage);
                        // The analytics report uses the first media item's URLs.
                        AnalyticsTracker.sendGaEvent("ErrorPost - No Downloadmanager", errorMessage, activity.getMediaItems().get(0).getPostUrl() + " -- " + activity.getMediaItems().get(0).getUrl());
                    }

                    if (activity.flDownload != null) {
                        activity.flDownload.setClickable(true);
                    }
                }

                // Both receivers are removed on the first completion broadcast, and clearing the
                // flag makes the next download() register a fresh pair. The catch covers
                // unregistering a receiver that is no longer registered.
                if (receiversRegistered) {
                    try {
                        activity.unregisterReceiver(completeReceiver);
                        activity.unregisterReceiver(notificationReceiver);
                    } catch (IllegalArgumentException e) {
                        // Receivers were already unregistered
                    }
                    receiversRegistered = false;
                }
            }
        };

        activity.registerReceiver(
                completeReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        notificationReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                    }
                };

        activity.registerReceiver(
                notificationReceiver,
                new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        );
    }

    private boolean isDownloadComplete(long downloadId, DownloadManager downloadManager) {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        String filepath = null;
        if (c != null && c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

            if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                String filepathFromUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                if (filepathFromUri != null) {
                    filepath = new File(Uri.parse((filepathFromUri)).getPath()).getAbsolutePath();
                }

                fileName = org.apache.commons.io.FilenameUtils.getName(filepath);
                c.close();
                return true;

            } else {
                int reasonId = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                c.close();
                return false;
            }
        }

        if (c != null)
            c.close();
        return false;
    }

}
