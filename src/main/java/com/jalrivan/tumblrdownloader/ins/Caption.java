/*
 * Plain data holder for a caption, with its text, author, status and timing fields, and no
 * methods.
 */
package com.jalrivan.tumblrdownloader.ins;

public class Caption {
    public int created_at;
    public int bit_flags;
    public String content_type;
    public User user;
    public boolean did_report_as_spam;
    public int created_at_utc;
    public boolean is_covered;
    /**
     * These ids are typed long here, unlike the Object-typed ids in Comment.
     */
    public long user_id;
    public long pk;
    public String status;
    public long media_id;
    public String text;
    public int type;
    public int private_reply_status;
    public boolean share_enabled;
}
