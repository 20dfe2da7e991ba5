/*
 * Runs as a started background service that watches the clipboard and turns copied post-page links
 * into downloads. When the copied text matches the link pattern and the preference allows it, a
 * worker thread fetches the page and pulls the embedded JSON from a script tag. From that JSON it
 * builds one DownloadItem per photo or video. Those items go back to the main thread, where each
 * is checked against stored Realm records, handed to the system DownloadManager and saved with its
 * expected path. The fileName, downloadManager and receiving fields are shared by downloadItem,
 * the completion receiver and handleDownloadComplete, and the receivers stay registered only until
 * the next completion broadcast.
 */
package com.jalrivan.tumblrdownloader.connection;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.downloader.PostDownloader;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.Messages;
import com.jalrivan.tumblrdownloader.utils.ObjectLogger;
import com.jalrivan.tumblrdownloader.utils.SettingsUtils;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ClipBoardService extends Service {
    /**
     * Listens for completed downloads; registerReceivers creates and registers it, and it is
     * removed after its first broadcast.
     */
    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver notificationReceiver;
    /**
     * True while both receivers are registered; it keeps them from being registered twice and from
     * being unregistered twice.
     */
    private boolean receiving;
    private ClipboardManager clipboardManager;
    private AppPreferences prefs;

    private DownloadManager downloadManager;
    /**
     * Name of the file most recently enqueued; each downloadItem call overwrites it, and
     * handleDownloadComplete overwrites it again with the finished file's name.
     */
    private String fileName;

    /**
     * The clipboard calls this on each primary-clip change while the service is alive; any network
     * work runs off the main thread.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangeListener = new ClipboardManager.OnPrimaryClipChangedListener() {

        @Override
        public void onPrimaryClipChanged() {

            ClipData cd = clipboardManager.getPrimaryClip();
            // Only the first clip item is read, and a clip item with no text is skipped.
            ClipData.Item item = cd.getItemAt(0);
            if (item == null || item.getText() == null) {
                return;
            }
            final String text = cd.getItemAt(0).getText().toString();
            String regex = "https://www.instagram.com/p/(.*)";
            // matches() needs the whole clip to fit the pattern, so a link with other words around
            // it is ignored; nothing happens either when the download preference is off.
            if (text.matches(regex) && prefs.isDownloadInstagram()) {
                // SyncHttpClient blocks its caller, so the request runs on a new thread and its
                // callbacks fire on that same thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SyncHttpClient client = new SyncHttpClient();
                            client.get(text, new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    // The body is decoded with the platform default charset.
                                    String source = new String(responseBody);
                                    Document doc = Jsoup.parse(source);
                                    Element element = null;
                                    boolean searching = true;
                                    List<DownloadItem> downloadItems = new ArrayList<>();

                                    try {
                                        // Look for the script that holds the page's shared data
                                        int i = 1;
                                        // Scans script tags from index 1 upward until one whose
                                        // first child contains the shared-data marker. If none
                                        // does, get(i) runs past the list and throws, the catch
                                        // below absorbs it, and nothing is queued.
                                        while (searching) {
                                            element = doc.select("script").get(i);
                                            if (element.childNodeSize() > 0) {
                                                String subText = element.childNode(0).toString();
                                                if (subText.contains("window._sharedData")) {
                                                    searching = false;
                                                }
                                            }
                                            i += 1;
                                        }
                                        // Strips the exact opening-tag text and the trailing
                                        // semicolon to leave bare JSON; a tag written any other
                                        // way keeps its markup, and the JSONObject parse fails
                                        // into the catch.
                                        String json = element.toString().replace("<script type=\"text/javascript\">window._sharedData = ", "");
                                        String strJson = json.replace(";</script>", "");

                                        JSONObject object = new JSONObject(strJson);

                                        // Walks entry_data, the first PostPage, graphql and
                                        // shortcode_media in turn; each nested value is read as a
                                        // string and parsed again as its own JSON object.
                                        JSONObject entryData = new JSONObject(object.getString("entry_data"));
                                        JSONArray pages = new JSONArray(entryData.getString("PostPage"));
                                        JSONObject postPage = pages.getJSONObject(0);
                                        JSONObject graphql = new JSONObject(postPage.getString("graphql"));

                                        JSONObject media = new JSONObject(graphql.getString("shortcode_media"));

                                        // Media with several parts carry an
                                        // edge_sidecar_to_children list, and each child node
                                        // becomes its own item; single media becomes one item
                                        // built from the media object itself.
                                        if (media.has("edge_sidecar_to_children")) {
                                            JSONObject edge = new JSONObject(media.getString("edge_sidecar_to_children"));
                                            JSONArray edges = new JSONArray(edge.getString("edges"));

                                            for (int j = 0; j < edges.length(); j++) {
                                                JSONObject edgeObj = edges.getJSONObject(j);
                                                JSONObject nodeObj = new JSONObject(edgeObj.getString("node"));

                                                DownloadItem item = new DownloadItem();
                                                // The node id is set as the file name here, but
                                                // downloadItem later replaces it with a name derived
                                                // from the URL.
                                                item.setFileName(nodeObj.getString("id"));

                                                // Videos take video_url and photos take display_url;
                                                // the type set here decides which extension
                                                // downloadItem may add.
                                                if (nodeObj.getBoolean("is_video")) {
                                                    String downloadUrl = nodeObj.getString("video_url");
                                                    item.setType("video");
                                                    item.setUrl(downloadUrl);
                                                } else {
                                                    String downloadUrl = nodeObj.getString("display_url");
                                                    item.setType("photo");
                                                    item.setUrl(downloadUrl);
                                                }

                                                downloadItems.add(item);
                                            }
                                        } else {
                                            DownloadItem item = new DownloadItem();
                                            item.setFileName(media.getString("id"));

                                            if (media.getBoolean("is_video")) {
                                                String downloadUrl = media.getString("video_url");
                                                item.setType("video");
                                                item.setUrl(downloadUrl);
                                            } else {
                                                String downloadUrl = media.getString("display_url");
                                                item.setType("photo");
                                                item.setUrl(downloadUrl);
                                            }

                                            downloadItems.add(item);

                                        }

                                        // Runs on the worker thread; queueDownloads moves the
                                        // actual downloading to the main thread.
                                        queueDownloads(downloadItems);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A failed request is dropped without any message to the user.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The listener added here is removed in onDestroy; prefs, which the listener reads, is set
        // in the same onCreate.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangeListener);

        prefs = AppPreferences.getInstance(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clipboardManager.removePrimaryClipChangedListener(clipChangeListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, so clipboard watching
        // resumes; the intent is not read, and a sticky restart delivers it as null.
        return Service.START_STICKY;
    }

    /**
     * Shows a downloading message, then schedules downloadItem for each item on the main looper.
     * Every item gets the same one-second delay, so they all run about a second later, one after
     * another in list order, rather than a second apart.
     */
    private void queueDownloads(final List<DownloadItem> downloads) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Messages.show(getApplicationContext(), R.string.timbloader_is_downloading);
            }
        });

        for (final DownloadItem item : downloads) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadItem(item);
                }
            }, 1000);
        }
    }

    /**
     * Picks a file name, skips the download if a stored record with that file name still has its
     * file on disk, enqueues the download, then saves the item with its expected local path.
     */
    private void downloadItem(DownloadItem item) {

        String downloadPath = SettingsUtils.getDownloadPath(this.prefs);

        // Takes the text after the last slash, so any query string stays attached to the name.
        fileName = org.apache.commons.io.FilenameUtils.getName(item.getUrl());
        // Build a file name when the URL has no usable extension
        if (org.apache.commons.io.FilenameUtils.getExtension(fileName).isEmpty() || org.apache.commons.io.FilenameUtils.getExtension(fileName).length() != 3) {
            // Example: for a URL ending in abc.mp4?x=1 the extension read is mp4?x=1, seven
            // characters, so a video item is renamed to its id plus .mp4; a photo type matches no
            // case and keeps the URL-derived name.
            switch (item.getType()) {
                case "audio":
                    // For this host the name comes from the parent URL with everything but letters
                    // and digits removed.
                    if (item.getHost().equals("soundcloud")) {
                        String url = UrlUtils.getParentUrl(item.getUrl());
                        fileName = org.apache.commons.io.FilenameUtils.getName(url);
                        fileName = fileName.replaceAll("[^a-zA-Z0-9]", "") + ".mp3";
                    } else {
                        fileName = String.valueOf((long) item.getId()) + ".mp3";
                    }
                    break;
                case "video":
                    fileName = String.valueOf((long) item.getId()) + ".mp4";
                    break;
            }
        }

        // The Realm instance opened here on the main thread is closed on both exits below.
        Realm realm = Realm.getDefaultInstance();
        // Earlier downloads are matched by file name alone, so two URLs ending in the same name
        // count as the same file.
        DownloadItem fileOld = realm.where(DownloadItem.class).equalTo("fileName", fileName).findFirst();

        if (fileOld != null) {
            File f = new File(fileOld.getLocalPath());
            if (f.exists()) {
                Messages.showWarning(getApplicationContext(), R.string.error_already_download);
                realm.close();
                return;
            } else {
                // A record whose file no longer exists is deleted, and the download proceeds as
                // new.
                realm.beginTransaction();
                fileOld.deleteFromRealm();
                realm.commitTransaction();
            }
        }

        try {
            // Receivers are registered unless still registered from an earlier download. A
            // registration failure is only reported to analytics, and the download still proceeds.
            registerReceivers();
        } catch (Exception e) {
            AnalyticsTracker.sendGaEvent("Error - Downloader", "Register_Broadcast", UrlUtils.buildApiUrlFromLink(item.getPostUrl(), this.prefs));
        }


        try {
            // Kept in the field so the completion receiver queries the same manager.
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(item.getUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // When the preference is off, the request keeps DownloadManager's default notification
            // visibility.
            if (prefs.isNotificationDownloading()) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setDestinationInExternalPublicDir(downloadPath, fileName);

            if (fileName == null) {
                fileName = "UnknownFilename";
            }
            request.setTitle(fileName);
            request.setDescription("Downloading...");
            downloadManager.enqueue(request);
            Toast.makeText(TBApplication.getAppContext(), "Downloading...", Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AnalyticsTracker.sendGaEvent("ErrorPost - No Downloadmanager", e.toString(), item.getPostUrl() + " -- " + item.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsTracker.sendGaEvent("ErrorPost - Cannot Download", e.toString(), item.getPostUrl() + " -- " + item.getUrl());
        }


        // Joined with no separator between the storage root and downloadPath, so the path is
        // correct only when downloadPath begins with a slash.
        String newLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + downloadPath + "/" + fileName;

        ObjectLogger.log("new Local Path", newLocalPath, PostDownloader.class);

        // Reached even when enqueuing threw, because both catch blocks fall through, so a record
        // is saved whether or not a download started.
        item.setLocalPath(newLocalPath);
        item.setFileName(fileName);

        realm.beginTransaction();
        // copyToRealm stores a managed copy; the item passed in stays unmanaged.
        realm.copyToRealm(item);
        realm.commitTransaction();
        realm.close();

    }

    /**
     * Registers a completion receiver and a notification-click receiver once, with receiving
     * marking that they are in place.
     */
    private void registerReceivers() {
        if (this.receiving)
            return;
        this.receiving = true;
        this.downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null) {
                    // Checks the id carried by the broadcast; it is not compared with the id
                    // returned by enqueue.
                    boolean success = handleDownloadComplete(
                            intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID),
                            downloadManager);
                    if (success) {
                        Toast.makeText(context, context.getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
                    }
                }

                // After the first completion both receivers are unregistered and the flag cleared,
                // so the next downloadItem call registers new ones; an IllegalArgumentException
                // for a receiver already gone is ignored.
                if (ClipBoardService.this.receiving) {
                    try {
                        unregisterReceiver(downloadReceiver);
                        unregisterReceiver(notificationReceiver);
                    } catch (IllegalArgumentException e) {
                    }
                    ClipBoardService.this.receiving = false;
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);

        notificationReceiver = new BroadcastReceiver() {
            // Clicks on download notifications are received and ignored.
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(notificationReceiver, filter);
    }

    /**
     * Looks up one download by id and returns true only when its status is successful; a null or
     * empty cursor gives false. On success it also sets the shared fileName field to the last
     * segment of the file's local path.
     */
    private boolean handleDownloadComplete(long downloadId, DownloadManager downloadManager) {
        boolean success = false;
        Cursor cursor = downloadManager
                .query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    success = true;
                    String uriString = cursor.getString(
                            cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (uriString != null) {
                        // Turns the file URI into a plain filesystem path before its name is
                        // taken.
                        uriString = new File(Uri.parse(uriString).getPath()).getAbsolutePath();
                    }
                    fileName = org.apache.commons.io.FilenameUtils.getName(uriString);
                } else {
                    int reason = cursor
                            .getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return success;
    }

}
