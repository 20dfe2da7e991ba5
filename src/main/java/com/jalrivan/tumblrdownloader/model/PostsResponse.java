/*
 * Top-level Gson shape of a posts reply, with the post list found under response.posts.
 */
package com.jalrivan.tumblrdownloader.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostsResponse {

    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("posts")
        public ArrayList<Post> posts;
    }

}
