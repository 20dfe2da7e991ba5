/*
 * True for a null reference or a zero-length string; whitespace-only strings count as non-empty.
 */
package com.jalrivan.tumblrdownloader.codec;

public class StringUtils {
    public static boolean isNullOrEmpty(String aStr) {
        return aStr == null || aStr.equals("");
    }
}
