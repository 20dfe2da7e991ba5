/*
 * Scans one directory off the UI thread and appends the media files found there to
 * FileManagementActivity's list. FindFiles builds the list in the fileList field, and
 * onPostExecute reads that field rather than its parameter; both refer to the same list. Entries
 * are appended and never cleared, so running the task twice lists files twice.
 */
package com.jalrivan.tumblrdownloader.asynctask;

import android.os.AsyncTask;

import com.jalrivan.tumblrdownloader.activites.FileManagementActivity;
import com.jalrivan.tumblrdownloader.models.TumblrObject;
import com.jalrivan.tumblrdownloader.utils.FileKindSoftUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class LoadFileFromSystem extends AsyncTask<String, Void, List<TumblrObject>> {
	private FileManagementActivity activity;
	private List<TumblrObject> fileList;

	public LoadFileFromSystem(FileManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<TumblrObject> doInBackground(String... urls) {

		// Only the first path is used, and one must be passed or this throws.
		return FindFiles(urls[0]);

	}

	@Override
	protected void onPostExecute(List<TumblrObject> result) {
		if (fileList != null && fileList.size() > 0) {
			for (TumblrObject obj : fileList) {
				activity.getListFile().add(obj);
			}
			activity.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private List<TumblrObject> FindFiles(String url) {
		fileList = new ArrayList<TumblrObject>();
		File dirs = new File(url);

		File[] allMatchingFiles = null;

		if (dirs.exists()) {
			allMatchingFiles = dirs.listFiles();
		}
		// A missing directory, or one that cannot be listed, gives an empty list.
		if (allMatchingFiles == null)
			return fileList;
		for (File f : allMatchingFiles) {
			if (f != null) {
				TumblrObject fo = new TumblrObject();
				fo.setUrl(f.getAbsolutePath());
				fo.setCaption(f.getName());
				// Prefixing "1." hands the lookup a name made of the extension alone, so
				// "clip.mp4" becomes "1.mp4".
				fo.setType(FileKindSoftUtils.getFileTypeFromEx("1." + FilenameUtils.getExtension(f.getName())));
				// Entries typed "file" are left out, so only recognised kinds are listed.
				if (!fo.getType().equals("file")) {
					fileList.add(fo);
				}
			}
		}
		return fileList;

	}

}
