// Stand-in for the Facebook Audience Network ad type (no ad server here): what a listener is told about.
package com.facebook.ads;

/**
 * The SDK's Ad interface declares methods such as loadAd and destroy; this one declares none.
 */
public interface Ad {
}
