/*
 * Mirrors Comment field for field as a separate type, and is used for Item's preview_comments
 * list. A change made to one of the two classes is not carried over to the other.
 */
package com.jalrivan.tumblrdownloader.ins;

public class PreviewComment {
    public int created_at;
    public int bit_flags;
    public String content_type;
    public User user;
    public long parent_comment_id;
    public boolean did_report_as_spam;
    public int created_at_utc;
    public boolean is_covered;
    public Object user_id;
    public Object pk;
    public boolean has_liked_comment;
    public String status;
    public Object media_id;
    public String text;
    public int type;
    public int private_reply_status;
    public int comment_like_count;
    public boolean share_enabled;
}
