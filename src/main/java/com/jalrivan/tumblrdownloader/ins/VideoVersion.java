/*
 * Holds one video rendition: its address, its dimensions, a type code and an id.
 */
package com.jalrivan.tumblrdownloader.ins;

public class VideoVersion {
    public int type;
    public int width;
    public int height;
    public String url;
    public String id;
}
