// Stand-in for the Facebook Audience Network error: every load ends with "no fill".
package com.facebook.ads;

/**
 * Unlike the SDK's AdError, this one has no error code or message to read.
 */
public class AdError {
}
