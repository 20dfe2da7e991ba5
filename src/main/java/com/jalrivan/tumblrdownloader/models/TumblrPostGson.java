/*
 * Outer envelope of the posts response: Gson maps response.posts to fatherData.data, which
 * ConnectionManager reads.
 */
package com.jalrivan.tumblrdownloader.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TumblrPostGson {
    @SerializedName("response")
    public TumblrSubPostGson fatherData;

    public class TumblrSubPostGson {
        @SerializedName("posts")
        public ArrayList<TumblrObjectGson> data;
    }
}
