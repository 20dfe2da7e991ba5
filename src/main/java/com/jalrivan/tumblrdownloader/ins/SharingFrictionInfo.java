/*
 * Pairs a boolean flag with an untyped bloks_app_url value held as Object.
 */
package com.jalrivan.tumblrdownloader.ins;

public class SharingFrictionInfo {
    public Object bloks_app_url;
    public boolean should_have_sharing_friction;
}
