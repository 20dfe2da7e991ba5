/*
 * log accepts a tag, a message and a class and discards them without output.
 */
package com.jalrivan.tumblrdownloader.utils;

public class ObjectLogger {
    public static void log(String tag, Object message, Class<?> aClass) {
        // Does nothing
    }
}
