/*
 * Holds one post as Gson maps it from JSON, with each field filled from the key named in its
 * @SerializedName. Fields for other post types, such as videoUrl, audioUrl or photos, stay null
 * when the JSON lacks them. Photos nest two levels deep, so a photo's full-size link is
 * photos.get(i).originalSize.url.
 */
package com.jalrivan.tumblrdownloader.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Post {

    @SerializedName("id")
    public double id;

    @SerializedName("type")
    public String type;

    @SerializedName("caption")
    public String caption;

    @SerializedName("post_url")
    public String postUrl;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("permalink_url")
    public String permalinkUrl;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName("link_image")
    public String linkImage;

    @SerializedName("url")
    public String url;

    @SerializedName("photos")
    public ArrayList<Photo> photos;

    @SerializedName("audio_url")
    public String audioUrl;

    @SerializedName("audio_type")
    public String audioType;

    @SerializedName("video_type")
    public String videoType;

    @SerializedName("album_art")
    public String albumArt;

    public class Photo {
        @SerializedName("original_size")
        public OriginalSize originalSize;

        public class OriginalSize {
            @SerializedName("url")
            public String url;
        }

    }

}
