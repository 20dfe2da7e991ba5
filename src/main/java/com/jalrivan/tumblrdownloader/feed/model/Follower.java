/*
 * Holds the videoUrl of one timeline record, read through JsonFields; a null object or a missing
 * key leaves it null.
 */
package com.jalrivan.tumblrdownloader.feed.model;

import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * One record of a Vine timeline page
 */

public class Follower {
    public String   videoUrl;

    public Follower(JSONObject json) {
        if (json != null) {
            this.videoUrl = JsonFields.getString(json, "videoUrl");
        }
    }
}
