/*
 * Turns one page of likes for a post into a list of Like objects, along with the paging counters
 * read from the same JSON. The post id is stored from the argument, not read from the JSON. Unlike
 * in CommentPage, it is not passed down to each Like.
 */
package com.jalrivan.tumblrdownloader.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * Like Page
 */

public class LikePage {
    public List<Like> likes;
    public long nextPage;
    public long previousPage;
    public long count;
    public long size;
    public long postId;

    public LikePage(JSONObject json, long postId) throws Exception {
        this.postId = postId;
        if (json != null) {
            this.nextPage = JsonFields.getLong(json, "nextPage");
            this.previousPage = JsonFields.getLong(json, "previousPage");
            this.size = JsonFields.getLong(json, "size");
            this.count = JsonFields.getLong(json, "count");

            JSONArray jsonRecord = JsonFields.getJsonArray(json, "records");
            // A null json leaves likes null, and a missing or empty records array leaves it empty.
            // A record that is not a JSON object throws ClassCastException, which is printed
            // before the loop moves on.
            likes = new ArrayList<>();
            if (jsonRecord != null && jsonRecord.size() > 0) {
                for (int i = 0; i < jsonRecord.size(); i++) {
                    try {
                        JSONObject cLike = (JSONObject) jsonRecord.get(i);
                        if (cLike != null) {
                            Like cLikeObj = new Like(cLike);
                            likes.add(cLikeObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
