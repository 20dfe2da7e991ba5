// Stand-in for the Admob banner size; SMART_BANNER is the one size the app asks for.
package com.google.android.gms.ads;

/**
 * Admob's AdSize is a class with many more sizes than this one.
 */
public enum AdSize {
    SMART_BANNER
}
