/*
 * Moves downloaded files to a chosen folder on a background thread, then updates their stored
 * paths. The constructor pairs each item's current file with a target of the same name in the
 * target folder. moveFiles works through those pairs off the main thread, and handleResult writes
 * the final paths to Realm and reports the outcome on the main thread. A progress dialog is shown
 * before the move and hidden after it.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.os.AsyncTask;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.activites.BaseActivity;
import com.jalrivan.tumblrdownloader.activites.FileManagementActivity;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;
import com.jalrivan.tumblrdownloader.utils.DeviceUtils;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.FileUtils;
import com.jalrivan.tumblrdownloader.utils.Messages;
import com.jalrivan.tumblrdownloader.utils.UrlUtils;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoveFilesTask extends AsyncTask<File, Void, Integer> {
    private  boolean ready = true;
    private BaseActivity activity;
    private List<File> sources;
    private List<File> targets;
    private List<DownloadItem> items;


    @Override
    protected Integer doInBackground(File... params) {
        return moveFiles(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    /**
     * sources and targets are filled in item order, so index i of either list refers to
     * items.get(i), and handleResult relies on that pairing when it writes paths back.
     */
    public MoveFilesTask (BaseActivity activity, List<DownloadItem> items, String targetPath) {
        this.activity = activity;
        this.items = items;
        this.sources = new ArrayList<>();
        this.targets = new ArrayList<>();

        for (DownloadItem item : this.items) {
            sources.add(new File(item.getLocalPath()));
            targets.add(new File(targetPath, item.getFileName()));
        }
    }


    /**
     * The varargs passed to execute are ignored, and the lists built by the constructor drive the
     * move. Returns 1 only when there was at least one file and every move succeeded, so an empty
     * list returns 0.
     */
    protected Integer moveFiles (File... files) {
        int result = 0;
        boolean success = !sources.isEmpty();
        // A file that could not be moved keeps its old path as target, and the result is 0
        for (int i = 0; i < sources.size(); i++) {
            if (!FileUtils.moveFile(sources.get(i), targets.get(i),
                    AppPreferences.getInstance(activity))) {
                targets.set(i, sources.get(i));
                success = false;
            }
        }

        if (success) {
            result = 1;
        }

        return result;
    }

    /**
     * Every item's path is rewritten in one transaction, so the moved files keep their new paths
     * whatever the result. The refresh cast requires the activity to be a FileManagementActivity.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        DialogUtils.hideProgressDialog(activity);

        Realm realm = activity.getRealm();

        realm.beginTransaction();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setLocalPath(targets.get(i).getAbsolutePath());
        }
        realm.commitTransaction();

        // Only a full success shows the success message and reloads the list; a partial move
        // reports an error even though some paths changed.
        if (result == 1) {
            Messages.show(activity, R.string.move_file_success);
            ((FileManagementActivity) activity).reloadFiles();

        } else {
            // On KitKat the failure is shown as a dialog about SD card permission instead of a
            // short message.
            if (DeviceUtils.isKitKat()) {
                DialogUtils.showErrorDialog(activity, UrlUtils.getStringById(R.string.error_kitkat_permision_sdcard));
            } else {
                Messages.show(activity, R.string.error_move_file);
            }

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, TBApplication.getAppContext().getString(R.string.moving_file));
    }

}
