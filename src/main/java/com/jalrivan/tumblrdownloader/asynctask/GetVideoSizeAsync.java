/*
 * Finds the size of a remote video before it is downloaded, with a blocking progress dialog shown
 * meanwhile. The constructor stores the URL; doInBackground opens a connection and reads the
 * content-length header, and onPostExecute either writes the size into MainActivity's download
 * label or shows an error dialog. Any caught failure leaves the result as the empty string, while
 * a response without that header yields null.
 */
package com.jalrivan.tumblrdownloader.asynctask;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.utils.FileUtils;
import com.jalrivan.tumblrdownloader.utils.SweetDialogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class GetVideoSizeAsync extends AsyncTask<String, Void, String> {

	private Activity activity;
	private SweetAlertDialog progressDialog;
	private String url;
	private URL uri = null;
	/**
	 * Starts empty so a failed request returns "" rather than null.
	 */
	private String contentLengthStr = "";

	public GetVideoSizeAsync(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected String doInBackground(String... params) {
		// The varargs parameters are ignored; the URL always comes from the constructor.
		URLConnection ucon = null;
        try {
            uri = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // If the URL was malformed, uri is still null and openConnection throws, which lands in
        // the generic catch below.
        try {
            ucon = uri.openConnection();

            ucon.connect();
            // getHeaderField returns null when the header is missing, which is how null reaches
            // onPostExecute.
            contentLengthStr = ucon.getHeaderField("content-length");
            ((HttpURLConnection) ucon).disconnect();
        } catch (IOException e) {
        } catch (Exception e) {
            // Failures other than I/O errors, such as a non-HTTP connection failing the cast, are
            // sent to Analytics as an event with the URL as its action; I/O errors are dropped
            // silently.
            TBApplication.tracker().setScreenName("MainActivity");
            TBApplication.tracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Exception Video Size Async")
                    .setAction(url)
                    .build());
        }
		return contentLengthStr;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
		progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		progressDialog.setTitleText(activity.getResources().getString(R.string.waiting_get_video_link));
		progressDialog.show();
		// Not cancelable, so the user waits until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
	}


	@Override
	protected void onPostExecute(String resultObj) {
		super.onPostExecute(resultObj);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// activity must be a MainActivity. A null result is taken to mean the post is private, and
		// "" that no size could be read.
		if (resultObj != null && !resultObj.isEmpty())
           ((MainActivity) activity).ui.getTvDownload().setText("DOWNLOAD - " + FileUtils.convertBytesToMB(resultObj) + "MB");
		else if (resultObj != null) SweetDialogUtils.showErrorDialog(activity, activity.getString(R.string.error_get_file_size));
		else SweetDialogUtils.showErrorDialog(activity, "Sorry. This post was privated by owner. Cannot download");
	}

}
