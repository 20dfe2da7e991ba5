/*
 * Describes one entry of a multi-part Item, carrying its own image renditions, video versions,
 * duration and original dimensions, plus a field holding the parent's id.
 */
package com.jalrivan.tumblrdownloader.ins;

import java.util.List;

public class CarouselMedia {
    public String carousel_parent_id;
    public String id;
    /**
     * Holds the video renditions; the image renditions sit in image_versions2 instead.
     */
    public List<VideoVersion> video_versions;
    public long pk;
    public String video_codec;
    public int media_type;
    public int number_of_qualities;
    public double video_duration;
    public int original_width;
    public int original_height;
    public String video_dash_manifest;
    public int is_dash_eligible;
    public ImageVersions2 image_versions2;
    public SharingFrictionInfo sharing_friction_info;
    public CommentInformTreatment comment_inform_treatment;
    public boolean can_see_insights_as_brand;
    public String commerciality_status;
}
