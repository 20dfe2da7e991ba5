/*
 * Flattens one parsed Tumblr post into the list of downloadable entries the rest of the app works
 * with. The post's type picks the branch: photo posts give one entry per photo, tumblr-hosted
 * video and audio give one entry each, and a vine video gets its link through StringUtils. Callers
 * must tell two outcomes apart: null for a video or audio source with no branch here, and an empty
 * list for any other post type.
 */
package com.jalrivan.tumblrdownloader;

import com.jalrivan.tumblrdownloader.models.TumblrObject;
import com.jalrivan.tumblrdownloader.models.TumblrObjectGson;
import com.jalrivan.tumblrdownloader.utils.DebugUtils;
import com.jalrivan.tumblrdownloader.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ObjTools {

    /**
     * gsonObj and its type must be non-null, since a switch on a null string throws.
     */
    public static List<TumblrObject> convertToTumblrObjectList(TumblrObjectGson gsonObj) {
        List<TumblrObject> resutList = new ArrayList<TumblrObject>();
        switch (gsonObj.type) {
            case "photo": {
                for (TumblrObjectGson.TumblrPhoto photo : gsonObj.listPhoto) {
                    resutList.add(new TumblrObject(gsonObj.type, photo.detail.url, photo.detail.url, FilenameUtils.getName(photo.detail.url)));
                }
                break;
            }
            case "video": {
                switch (gsonObj.videoType) {
                    case "tumblr": {
                        resutList.add(new TumblrObject(gsonObj.type, gsonObj.videoURL, gsonObj.thumbnailURL, gsonObj.caption ));
                        break;
                    }
                    case "vine": {
                        DebugUtils.showDebugLog("***POST IDDDDDD", StringUtils.getDirectVineLink(gsonObj.customVideoURL) + "----" + gsonObj.thumbnailURL);
                        // Unlike the other branches, the entry is typed with videoType ("vine")
                        // rather than the post type.
                        resutList.add(new TumblrObject(gsonObj.videoType, StringUtils.getDirectVineLink(gsonObj.thumbnailURL), gsonObj.thumbnailURL, gsonObj.caption));
                        break;
                    }
                    default:
                        // The list is discarded so the caller gets null rather than an empty list.
                        resutList = null;
                        break;
                }
                break;
            }
            case "audio": {
                switch (gsonObj.audioType) {
                    case "tumblr": {
                        // Audio entries carry no thumbnail, so an empty string is passed.
                        resutList.add(new TumblrObject(gsonObj.type, gsonObj.audioURL, "", gsonObj.caption));
                        break;
                    }
                    default: {
                        resutList = null;
                        break;
                    }
                }
                break;
            }
            // Unknown post types fall through and return the empty list.
            default:
                break;

        }


        return resutList;
    }
}
