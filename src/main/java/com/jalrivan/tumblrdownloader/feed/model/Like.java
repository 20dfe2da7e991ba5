/*
 * Copies one like record from a parsed JSON object into public fields: avatar URL, created,
 * location, user id, username, like id and verified value.
 */
package com.jalrivan.tumblrdownloader.feed.model;

import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * Like
 */

public class Like {
    public String   avatarUrl;
    public String   created;
    public String   location;
    public long     userId;
    public String   username;
    public long     likeId;
    public long     verified;

    public Like(JSONObject json) {
        // A null json leaves every field at its Java default: null strings and zero numbers.
        if (json != null) {
            this.avatarUrl = JsonFields.getString(json, "avatarUrl");
            this.created = JsonFields.getString(json, "created");
            this.location = JsonFields.getString(json, "location");
            this.userId = JsonFields.getLong(json, "userId");
            this.username = JsonFields.getString(json, "username");
            this.likeId = JsonFields.getLong(json, "likeId");
            this.verified = JsonFields.getLong(json, "verified");
        }
    }
}
