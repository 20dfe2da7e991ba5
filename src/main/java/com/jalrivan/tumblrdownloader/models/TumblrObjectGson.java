/*
 * Gson model for one post of a posts list: each field is filled from the JSON key named in its
 * SerializedName annotation, and keys absent from the JSON leave the field null or zero.
 */
package com.jalrivan.tumblrdownloader.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TumblrObjectGson {
	@SerializedName("type")
	public String type;

	@SerializedName("video_type")
	public String videoType;

	// Same JSON field as videoType, so Gson leaves it out.
	public transient String typeVideo;
	@SerializedName("photos")
	public ArrayList<TumblrPhoto> listPhoto;
	@SerializedName("thumbnail_url")
	public String thumbnailURL;
	@SerializedName("audio_type")
	public String audioType;
	@SerializedName("permalink_url")
	public String customVideoURL;
	@SerializedName("video_url")
	public String videoURL;

	@SerializedName("audio_url")
	public String audioURL;
	@SerializedName("track_name")
	public String trackName;

	@SerializedName("caption")
	public String caption;
	//case for photo
	public class TumblrPhoto {
		/**
		 * Each entry of photos holds its full-size image under original_size, with pixel
		 * dimensions and a direct URL.
		 */
		@SerializedName("original_size")
		public TumblrPhotoDetail detail;

		public class TumblrPhotoDetail {
			@SerializedName("width")
			public int witdh;
			@SerializedName("height")
			public int height;
			@SerializedName("url")
			public String url;
		}
	}

}
