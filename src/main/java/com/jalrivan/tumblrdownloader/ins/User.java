/*
 * Plain data holder for an account's profile fields, referenced as the author by Item, Caption and
 * both comment types, and it nests a FriendshipStatus.
 */
package com.jalrivan.tumblrdownloader.ins;

public class User {
    public FriendshipStatus friendship_status;
    public boolean is_private;
    public boolean has_anonymous_profile_picture;
    public boolean is_verified;
    public String username;
    public int latest_reel_media;
    public long pk;
    public String full_name;
    public String profile_pic_id;
    public String profile_pic_url;
    public boolean has_highlight_reels;
    public boolean is_unpublished;
    public int follow_friction_type;
    public boolean is_favorite;
}
