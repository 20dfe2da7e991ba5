/*
 * Reads a tag's id and name from a parsed JSON object. The name comes from the key "tag", not
 * "tagName".
 */
package com.jalrivan.tumblrdownloader.feed.model;

import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * Represents a tag
 */

public class Tag {
    public long     tagId;
    public String   tagName;

    public Tag(JSONObject json)
    {
        if (json != null) {
            this.tagId = JsonFields.getLong(json, "tagId");
            this.tagName = JsonFields.getString(json, "tag");
        }
    }
}
