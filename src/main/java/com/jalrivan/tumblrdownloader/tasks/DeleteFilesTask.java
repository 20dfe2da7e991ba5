/*
 * Deletes the local files of a list of download items on a background thread. On the main thread
 * it then removes those items from the Realm database. The constructor turns each item's local
 * path into a File, and deleteFiles reduces the per-file outcomes to 1 or 0. handleDeleteResult
 * hides the progress dialog that onPreExecute opened, deletes the Realm records, reports the
 * result and asks a FileManagementActivity to reload.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.os.AsyncTask;

import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.BaseActivity;
import com.jalrivan.tumblrdownloader.activites.FileManagementActivity;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.FileUtils;
import com.jalrivan.tumblrdownloader.utils.Messages;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Delete mediafile
 *
 */

public class DeleteFilesTask extends AsyncTask<File, Void, Integer> {

    private BaseActivity activity;
    private List<DownloadItem> items;
    private boolean showSuccessMessage = true;
    private List<File> files;

    public DeleteFilesTask(BaseActivity activity, List<DownloadItem> items) {
        this.activity = activity;
        this.items = items;
        // The File list is built here on the caller's thread, one entry per item in item order,
        // and deleteFiles works only on this list.
        files = new ArrayList<File>();
        for (DownloadItem item : items)
            files.add(new File(item.getLocalPath()));
    }

    @Override
    protected Integer doInBackground(File... params) {
        return deleteFiles(params);
    }

    protected Integer deleteFiles(File... files) {
        boolean deleted = !this.files.isEmpty();
        // Every file is tried; one that cannot be deleted makes the result 0. An empty item list
        // returns 0.
        for (File file : this.files)
            deleted &= FileUtils.deleteFile(file, AppPreferences.getInstance(activity));
        return deleted ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleDeleteResult(result);
    }

    protected void handleDeleteResult(Integer result) {
        super.onPostExecute(result);
        DialogUtils.hideProgressDialog(activity);

        //Remove mediafile on Realm DB
        Realm realm = activity.getRealm();
        // Realm writes have to happen inside a transaction, so every item is deleted between begin
        // and commit. The records are removed whatever result the file deletion gave.
        realm.beginTransaction();
        for (DownloadItem item : items)
            item.deleteFromRealm();
        realm.commitTransaction();

        // Result 1 shows the success string, and 0 shows the delete error string.
        if (showSuccessMessage)
            Messages.show(activity, result == 1 ? R.string.delete_file_success : R.string.error_delete_file);

        // The reload runs after the commit, so the Realm records are already gone when it runs.
        if (activity instanceof FileManagementActivity)
            ((FileManagementActivity) activity).reloadFiles();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showProgressDialog(activity, activity.getString(R.string.deleting_file));
    }
}
