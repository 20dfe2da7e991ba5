/*
 * Holds one image rendition: its address and its pixel dimensions.
 */
package com.jalrivan.tumblrdownloader.ins;

public class Candidate {
    public String url;
    public int width;
    public int height;
}
