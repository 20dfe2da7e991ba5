/*
 * Fetches one Tumblr post's data in the background and shows its downloadable items on
 * MainActivity. doInBackground builds the request URL from two parameters and ConnectionManager
 * fetches and parses the response. onPostExecute then hands the converted list to the activity and
 * refreshes it, or shows an error dialog. A blocking progress dialog covers the whole run.
 */
package com.jalrivan.tumblrdownloader.asynctask;

import android.graphics.Color;
import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalrivan.tumblrdownloader.ObjTools;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.connection.ConnectionManager;
import com.jalrivan.tumblrdownloader.models.TumblrObjectGson;
import com.jalrivan.tumblrdownloader.utils.DebugUtils;
import com.jalrivan.tumblrdownloader.utils.StringUtils;
import com.jalrivan.tumblrdownloader.utils.SweetDialogUtils;

import java.net.URISyntaxException;

import org.springframework.web.client.HttpClientErrorException;

public class LoadLinkTumblrTask extends AsyncTask<String, Void, TumblrObjectGson> {

    private ConnectionManager conn;
    private MainActivity activity;
    private SweetAlertDialog progressDialog;
    private String url = "";


    public LoadLinkTumblrTask(MainActivity activity) {
        this.activity = activity;
        conn = new ConnectionManager();
    }

    @Override
    protected TumblrObjectGson doInBackground(String... params) {
        TumblrObjectGson result = null;
        // Callers must pass at least two parameters; both go to StringUtils.makeURLGetBlog, and
        // fewer throws before the try block.
        url = StringUtils.makeURLGetBlog(params[0], params[1]);
        DebugUtils.showDebugLog("******URL", url);
        // Every exception is caught, so a bad URL, an HTTP error or a parse failure all yield null
        // and end in the same generic error dialog.
        try {
            result = conn.getData(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (HttpClientErrorException e) {
        } catch (final Exception ex) {
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(activity.getResources().getString(R.string.waiting_get_link));
        progressDialog.show();
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }


    @Override
    protected void onPostExecute(TumblrObjectGson resultObj) {
        super.onPostExecute(resultObj);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (resultObj != null) {
            // convertToTumblrObjectList can return null for an unhandled video or audio source, or
            // an empty list for an unknown post type, and setCurrentObj receives either as is.
            activity.setCurrentObj(ObjTools.convertToTumblrObjectList(resultObj));
            activity.updateUI();
        } else {
            SweetDialogUtils.showErrorDialog(activity, activity.getString(R.string.error_get_link));
        }
    }

}
