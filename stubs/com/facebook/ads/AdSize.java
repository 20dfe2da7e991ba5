// Stand-in for the Facebook Audience Network banner size.
package com.facebook.ads;

public enum AdSize {
    /**
     * Only BANNER_HEIGHT_50 exists here; the SDK also has sizes such as BANNER_HEIGHT_90 and
     * RECTANGLE_HEIGHT_250.
     */
    BANNER_HEIGHT_50
}
