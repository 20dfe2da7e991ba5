/*
 * Groups the boolean relationship flags that are attached to a User.
 */
package com.jalrivan.tumblrdownloader.ins;

public class FriendshipStatus {
    public boolean following;
    public boolean is_bestie;
    public boolean is_restricted;
    public boolean outgoing_request;
    public boolean is_feed_favorite;
}
