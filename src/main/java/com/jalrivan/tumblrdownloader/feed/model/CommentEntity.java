/*
 * Builds one entity of a comment from a parsed JSON object, copying its scalar fields and
 * collecting the range array into a list of longs.
 */
package com.jalrivan.tumblrdownloader.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * CommentEntity
 */

public class CommentEntity {
    public long                 id;
    public String               link;
    public String               type;
    public String               title;
    public List<Long>           range;

    public CommentEntity(JSONObject json)
    {
        if (json != null) {
            this.id = JsonFields.getLong(json, "id");
            this.link = JsonFields.getString(json, "link");
            this.type = JsonFields.getString(json, "type");
            this.title = JsonFields.getString(json, "title");

            JSONArray jsonRange = JsonFields.getJsonArray(json, "range");
            // As in Comment, an absent or empty range array leaves range null instead of empty.
            if (jsonRange != null && jsonRange.size() > 0) {
                range = new ArrayList<>();
                for (int j=0; j<jsonRange.size(); j++) {
                    try {
                        // json-simple parses whole numbers as Long, so the cast works for them. A
                        // decimal, non-number or null element throws, is printed and is skipped,
                        // so range can be shorter than the array.
                        long l = (Long) jsonRange.get(j);
                        range.add(l);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
