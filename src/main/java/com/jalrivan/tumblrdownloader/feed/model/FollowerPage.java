/*
 * Turns one page of a blog's followers into a list of Follower objects plus the paging counters,
 * keeping the blog name given by the caller. Records that are not JSON objects, or fail to build,
 * are printed and skipped. As a result, followers can hold fewer entries than the records array.
 */
package com.jalrivan.tumblrdownloader.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * Follower Page
 */

public class FollowerPage {
    public List<Follower>       followers;
    public long                 nextPage;
    public long                 previousPage;
    public long                 count;
    public long                 size;
    private String              blogName;

    public FollowerPage(JSONObject json, String blogName) throws Exception
    {
        this.blogName = blogName;
        if (json != null) {
            this.nextPage = JsonFields.getLong(json, "nextPage");
            this.previousPage = JsonFields.getLong(json, "previousPage");
            this.size = JsonFields.getLong(json, "size");
            this.count = JsonFields.getLong(json, "count");
            JSONArray jsonRecords = JsonFields.getJsonArray(json, "records");
            // Allocated only inside the null check. A null json leaves followers null, whereas a
            // missing or empty records array yields an empty list.
            followers = new ArrayList<>();
            if (jsonRecords != null && jsonRecords.size() > 0) {
                for (int i=0; i<jsonRecords.size(); i++) {
                    try {
                        JSONObject cRec = (JSONObject) jsonRecords.get(i);
                        if (cRec != null) {
                            Follower follower = new Follower(cRec);
                            followers.add(follower);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
