package com.jalrivan.tumblrdownloader.utils;

/**
 * App-wide instances of constants
 */

public class AppConstants {
    /**
     * Mutable static, so any reassignment changes the value for every later reader.
     */
    public static int SPAN_COUNT = 2;
}
