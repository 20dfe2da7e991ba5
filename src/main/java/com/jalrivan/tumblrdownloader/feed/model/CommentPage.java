/*
 * Turns one page of comments for a post into a list of Comment objects plus the paging counters
 * nextPage, previousPage, size and count. Each record is built with the page's post id. A record
 * that is not a JSON object, or fails to build, is printed and skipped.
 */
package com.jalrivan.tumblrdownloader.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * Comment Page
 */

public class CommentPage {
    public List<Comment>    comments;
    public long             nextPage;
    public long             previousPage;
    public long             count;
    public long             size;
    public long             postId;

    public CommentPage(JSONObject json, long postId) throws Exception
    {
        this.postId = postId;
        if (json != null) {
            this.nextPage = JsonFields.getLong(json, "nextPage");
            this.previousPage = JsonFields.getLong(json, "previousPage");
            this.size = JsonFields.getLong(json, "size");
            this.count = JsonFields.getLong(json, "count");
            JSONArray jsonRecords = JsonFields.getJsonArray(json, "records");
            // Created only when json is non-null. A null json leaves comments null, while a
            // missing or empty records array gives an empty list.
            comments = new ArrayList<>();
            if (jsonRecords != null && jsonRecords.size() > 0) {
                for (int i=0; i<jsonRecords.size(); i++) {
                    try {
                        JSONObject cRec = (JSONObject) jsonRecords.get(i);
                        if (cRec != null) {
                            Comment comment = new Comment(cRec, postId);
                            comments.add(comment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
