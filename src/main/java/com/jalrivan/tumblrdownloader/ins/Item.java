/*
 * Describes one entry in Root's item list and sits at the centre of the data model. It nests the
 * author User, a Caption, Comment and PreviewComment lists, image and video renditions, and
 * CarouselMedia entries for multi-part posts. All of its state is in public fields and it has no
 * methods. Any field that is never assigned keeps Java's default value of null, zero or false, so
 * code that reads an Item must handle those values.
 */
package com.jalrivan.tumblrdownloader.ins;

import java.util.List;

public class Item {
    public int taken_at;
    public boolean can_viewer_save;
    public boolean photo_of_you;
    public boolean like_and_view_counts_disabled;
    public int media_type;
    public ImageVersions2 image_versions2;
    /**
     * Holds a count of carousel entries separately from carousel_media, and this class does not
     * keep the two in step.
     */
    public int carousel_media_count;
    public long pk;
    public String id;
    public long device_timestamp;
    public String code;
    public String organic_tracking_token;
    public List<Comment> comments;
    public String client_cache_key;
    public int filter_type;
    public boolean has_liked;
    public Caption caption;
    public String commerciality_status;
    public int like_count;
    public boolean is_paid_partnership;
    public boolean comment_likes_enabled;
    /**
     * Holds the video renditions; the image renditions are in image_versions2, and each entry of a
     * multi-part item keeps its own media in carousel_media.
     */
    public List<VideoVersion> video_versions;
    /**
     * Typed List<Object>, so the elements have no fixed shape in this class.
     */
    public List<Object> top_likers;
    public boolean can_view_more_preview_comments;
    public boolean can_viewer_reshare;
    public List<Object> facepile_top_likers;
    public boolean has_more_comments;
    public int comment_count;
    public boolean comment_threading_enabled;
    public int max_num_visible_preview_comments;
    public long next_max_id;
    public String inline_composer_display_condition;
    public boolean is_visual_reply_commenter_notice_enabled;
    public List<PreviewComment> preview_comments;
    public String integrity_review_decision;
    public SharingFrictionInfo sharing_friction_info;
    public int deleted_reason;
    public Object music_metadata;
    public Object featured_products_cta;
    public boolean caption_is_edited;
    public CommentInformTreatment comment_inform_treatment;
    public List<CarouselMedia> carousel_media;
    public String product_type;
    public User user;
    public boolean is_in_profile_grid;
    public boolean original_media_has_visual_reply_media;
    public boolean is_unified_video;
    public boolean profile_grid_control_enabled;
    public boolean hide_view_all_comment_entrypoint;
    public boolean can_see_insights_as_brand;
}
