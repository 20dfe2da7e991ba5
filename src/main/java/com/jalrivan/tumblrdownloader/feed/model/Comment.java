/*
 * Builds one comment from a parsed JSON object. Scalar fields are copied through JsonFields, and
 * the nested entities array and user object become CommentEntity and User instances. The post id
 * comes from the caller rather than the JSON, so CommentPage passes its own id to every comment it
 * builds. Each nested element is built in its own try block, so a bad entry is printed and skipped
 * without losing the rest of the comment.
 */
package com.jalrivan.tumblrdownloader.feed.model;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.jalrivan.tumblrdownloader.codec.JsonFields;

/**
 * Comment
 */

public class Comment {
    public String                avatarUrl;
    public String                comment;
    public long                  commentId;
    public long                  postId;
    public String                created;
    public String                location;
    public long                  userId;
    public String                username;
    public long                  verified;
    public User                  user;
    public List<CommentEntity>   entities;

    public Comment(JSONObject json, long postId)
    {
        // Set before the null check so the comment keeps its post id even when json is null and
        // every other field stays at its default.
        this.postId = postId;
        if (json != null) {
            this.avatarUrl = JsonFields.getString(json, "avatarUrl");
            this.comment = JsonFields.getString(json, "comment");
            this.commentId = JsonFields.getLong(json, "commentId");
            this.created = JsonFields.getString(json, "created");
            this.location = JsonFields.getString(json, "location");
            this.userId = JsonFields.getLong(json, "userId");
            this.username = JsonFields.getString(json, "username");
            this.verified = JsonFields.getLong(json, "verified");

            JSONArray jsonEntities = JsonFields.getJsonArray(json, "entities");
            // An absent or empty array leaves entities null rather than an empty list, so readers
            // must check for null.
            if (jsonEntities != null && jsonEntities.size() > 0) {
                entities = new ArrayList<>();
                for (int j=0; j<jsonEntities.size(); j++) {
                    try {
                        JSONObject cEnt = (JSONObject) jsonEntities.get(j);
                        if (cEnt != null) {
                            CommentEntity commentEntity = new CommentEntity(cEnt);
                            entities.add(commentEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject cU = JsonFields.getJsonObject(json, "user");
            if (cU != null) {
                try {
                    user = new User(cU);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
