/*
 * Classifies a URL or file name by its extension, using case-insensitive regular expressions that
 * must match the whole string.
 */
package com.jalrivan.tumblrdownloader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileKindSoftUtils {

    public static Pattern pattern;
    public static Matcher matcher;

    public static final String IMAGE_PATTERN =
            "([^\\s]+(\\.(?i)(jpg|png|gif|bmp|jpeg))$)";
    public static final String VIDEO_PATTERN =
            "([^\\s]+(\\.(?i)(mp4|flv|wmv))$)";
    public static final String AUDIO_PATTERN =
            "([^\\s]+(\\.(?i)(mp3|m4a))$)";

    /**
     * Checks run in the order audio, image, video: track.MP3 gives audio, pic.jpg gives photo, and
     * pic.jpg?w=500 gives file because the extension must end the string; any whitespace also
     * prevents a match.
     */
    public static String getFileTypeFromEx(String url) {
        if (checkIsAudio(url))
            return MediasType.AUDIO;//detect file by link
        if (checkIsImage(url))
            return "photo";
        if (checkIsVideo(url))
            return MediasType.VIDEO;
        return "file";
    }

    public static boolean checkIsImage(String image) {

        // Each check compiles its pattern anew and stores the pattern and the matcher in the
        // shared static fields, which the next call overwrites.
        pattern = Pattern.compile(IMAGE_PATTERN);
        matcher = pattern.matcher(image);
        return matcher.matches();

    }

    public static boolean checkIsAudio(String audio) {

        pattern = Pattern.compile(AUDIO_PATTERN);
        matcher = pattern.matcher(audio);
        return matcher.matches();

    }

    public static boolean checkIsVideo(String video) {

        pattern = Pattern.compile(VIDEO_PATTERN);
        matcher = pattern.matcher(video);
        return matcher.matches();

    }

}
