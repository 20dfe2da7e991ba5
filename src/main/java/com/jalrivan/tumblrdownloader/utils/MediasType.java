/*
 * String constants naming media kinds; FileKindSoftUtils returns AUDIO and VIDEO.
 */
package com.jalrivan.tumblrdownloader.utils;

public class MediasType {
    public static final String VINE = "vine";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
}
