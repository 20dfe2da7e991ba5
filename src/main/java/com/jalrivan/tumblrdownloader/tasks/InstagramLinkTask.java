/*
 * Loads an Instagram post page, pulls out the JSON assigned to window._sharedData in its script
 * tags and turns each photo or video it describes into a DownloadItem. fetchLinks runs the request
 * synchronously on the background thread, so the handler has filled the links list before the
 * method returns it. handleLinks passes a non-empty list to MainActivity through setMediaItems and
 * showMediaItems. An empty list instead shows an error dialog and sends an analytics event.
 */
package com.jalrivan.tumblrdownloader.tasks;

import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.activites.MainActivity;
import com.jalrivan.tumblrdownloader.connection.MediaFetcher;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.utils.AnalyticsTracker;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Postman to get Instagram download link
 *
 */
public class InstagramLinkTask extends AsyncTask<String, Void, List<DownloadItem>> {
    private MainActivity activity;
    private MediaFetcher client;
    private DownloadItem item;
    /**
     * Only the success handler fills this list. It stays empty when the request fails or the page
     * cannot be parsed.
     */
    private List<DownloadItem> links;

    private String separator = "--";

    public InstagramLinkTask(MainActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;

        client = new MediaFetcher();
        links = new ArrayList<>();
    }

    @Override
    protected List<DownloadItem> doInBackground(String... params) {
        return fetchLinks(params);
    }

    //Get URL on Web for Instagram
    protected List<DownloadItem> fetchLinks(String... params) {
        // SyncHttpClient blocks until the response has been handled, which is why links can be
        // returned straight after get.
        SyncHttpClient client = new SyncHttpClient();
        client.get(item.getUrl(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                Document doc = Jsoup.parse(response);
                Element jsData = null;
                // The search starts at the second script tag, index 1, so the first tag is never
                // checked.
                int i = 1;
                boolean isFound = false;

                try{
                    // If no script contains window._sharedData, get(i) eventually runs past the
                    // last tag and throws. The catch below takes it and links stays empty.
                    while (!isFound) {
                        jsData = doc.select("script").get(i);
                        if(jsData.childNodeSize() > 0 && jsData.childNode(0).toString().contains("window._sharedData")) {
                            isFound = true;
                        }
                        i++;
                    }
                    // Removing the opening tag with its assignment, and then the closing
                    // ";</script>", leaves the bare JSON object. This works only when the tag text
                    // matches these strings exactly.
                    String scriptText = jsData.toString().replace("<script type=\"text/javascript\">window._sharedData = ", "");
                    String finaljson = scriptText.replace(";</script>", "");
                    JSONObject json = new JSONObject(finaljson);
                    // The post data is reached through entry_data, then the first PostPage entry,
                    // then graphql, then shortcode_media. A missing key throws and ends parsing.
                    json = new JSONObject(json.getString("entry_data"));
                    JSONArray json1 = new JSONArray(json.getString("PostPage"));
                    json = json1.getJSONObject(0);
                    String jsonEntry = json.getString("graphql");
                    json = new JSONObject(jsonEntry);
                    //End Get Json Dom from HTML

                    json = new JSONObject(json.getString("shortcode_media"));

                    //Multiple Image and Video on one page
                    if(!json.has("edge_sidecar_to_children")) {
                        // A post without edge_sidecar_to_children holds one photo or video, so
                        // exactly one item is added.
                        DownloadItem link = new DownloadItem();
                        link.setFileName(json.getString("id"));
                        // Every item built here gets the host "tumblr", which is the value
                        // FileSizeTask's host switch tests for.
                        link.setHost("tumblr");
                        //Detect IMAGE or VIDEO
                        boolean isVideo = json.getBoolean("is_video");
                        if (isVideo) {
                            // For a video, display_url is kept as sourceUrl and video_url becomes
                            // the download URL. For a photo, display_url itself is downloaded.
                            link.setSourceUrl(json.getString("display_url"));
                            String video_url = json.getString("video_url");
                            link.setType("video");
                            link.setUrl(video_url);
                        } else {
                            String image_url = json.getString("display_url");
                            link.setType("photo");
                            link.setUrl(image_url);
                        }
                        links.add(link);
                    }
                    else{
                        // A sidecar post lists its media as edges, each wrapping a node, and one
                        // item is added per edge in page order.
                        json = new JSONObject(json.getString("edge_sidecar_to_children"));
                        json1 = new JSONArray(json.getString("edges"));
                        for (int index = 0; index < json1.length(); index++) {
                            JSONObject node = json1.getJSONObject(index);
                            JSONObject node_content = new JSONObject(node.getString("node"));
                            DownloadItem link = new DownloadItem();
                            link.setFileName(node_content.getString("id"));
                            link.setHost("tumblr");
                            //Detect IMAGE or VIDEO
                            boolean isVideo = node_content.getBoolean("is_video");
                            if (isVideo) {
                                String video_url = node_content.getString("video_url");
                                link.setType("video");
                                link.setUrl(video_url);
                                link.setSourceUrl(node_content.getString("display_url"));
                            } else {

                                String image_url = node_content.getString("display_url");
                                link.setType("photo");
                                link.setUrl(image_url);
                            }
                            links.add(link);
                        }
                    }
                }
                catch (Exception e){
                    // Items added before an exception stay in links, so a partly parsed sidecar
                    // still reaches handleLinks with the media read so far.
                    e.printStackTrace();
                }

            }
            // A failed request adds nothing, and handleLinks reports that as the empty-list error.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        return links;
    }

    @Override
    protected void onPreExecute() {
        DialogUtils.showProgressDialog(activity, activity.getResources().getString(R.string.waiting_get_insta_link));
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<DownloadItem> files) {
        handleLinks(files);
    }

    protected void handleLinks(List<DownloadItem> files) {
        super.onPostExecute(files);
        DialogUtils.hideProgressDialog(activity);

        if (activity != null) {
            // null and empty lists are treated alike. The analytics event records the post URL and
            // the item URL joined by " -- ".
            if (files == null || files.isEmpty()) {
                String msg = "Sorry. Error when get Instagram direct link. Cannot download";
                DialogUtils.showErrorDialog(activity, msg);

                //Error post GA
                AnalyticsTracker.sendGaEvent("ErrorPost-Instagram","empty_url",item.getPostUrl()+" -- "+item.getUrl());

            } else {
                // The media items must be set before showMediaItems runs.
                activity.setMediaItems(files);
                activity.showMediaItems();
            }
        }
    }
}
