/*
 * Maps one parsed post to DownloadItem records by switching on the post type, and for video and
 * audio posts on the media type as well, which decides the URL stored in the item. The caller can
 * tell three results apart: null for a video or audio type not handled, an empty list for any
 * other post type, and a filled list otherwise. post.type, videoType and audioType must be
 * non-null, because a switch on a null String throws NullPointerException.
 */
package com.jalrivan.tumblrdownloader;

import com.jalrivan.tumblrdownloader.codec.Base49Decoder;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Turns a Tumblr API post into the items the app shows and downloads.
 */
public class PostConverter {

    /**
     * A photo post gives one item per photo, a video or audio post one item whose host is its
     * video or audio type. An unsupported video or audio type gives null, other post types an
     * empty list.
     */
    public static List<DownloadItem> toDownloadItems(Post post) {
        // One list serves all branches, and only the photo branch can add more than one item.
        List<DownloadItem> items = new ArrayList<>();
        switch (post.type) {
            case "photo":
                for (Post.Photo photo : post.photos) {
                    // The original-size URL is both the download link and the thumbnail. Its last
                    // path segment becomes the item's name, so ".../abc_1280.jpg" gives
                    // "abc_1280.jpg".
                    String url = photo.originalSize.url;
                    // The host of a photo item is always "tumblr", while video and audio items
                    // take their type string as host.
                    items.add(new DownloadItem(post.type, url, url, FilenameUtils.getName(url), post.postUrl, post.id, "tumblr"));
                }
                break;
            case "video": {
                String url;
                switch (post.videoType) {
                    case "tumblr":
                        url = post.videoUrl;
                        break;
                    case "vine":
                        // VineLinkTask asks the Vine API for the direct link by the post id that
                        // the permalink's last segment encodes.
                        url = String.valueOf(Base49Decoder.decodeBase49(FilenameUtils.getName(post.permalinkUrl)));
                        break;
                    case "instagram":
                        // InstagramLinkTask reads the media from the post page.
                        url = post.permalinkUrl;
                        break;
                    default:
                        // Returning here drops the list, so the caller gets null and no item for
                        // this post.
                        return null;
                }
                // Video items take the post's thumbnail and caption, and carry the video type as
                // host.
                items.add(new DownloadItem(post.type, url, post.thumbnailUrl, post.caption, post.postUrl, post.id, post.videoType));
                break;
            }
            case "audio":
                switch (post.audioType) {
                    case "tumblr":
                    case "soundcloud":
                        // Both "tumblr" and "soundcloud" audio use the direct audio URL, with the
                        // album art as thumbnail.
                        items.add(new DownloadItem(post.type, post.audioUrl, post.albumArt, post.caption, post.postUrl, post.id, post.audioType));
                        break;
                    default:
                        return null;
                }
                break;
            default:
                // Any other post type leaves the list empty.
                break;
        }
        return items;
    }
}
