/*
 * Robolectric shadow for DownloadManager.Request that replaces setDestinationInExternalPublicDir.
 * It treats the folder type as a plain folder name under the emulated external storage, creates
 * that folder, and passes it with the sub-path to the parent shadow's setDestinationFromBase. It
 * returns the real request, so calls on it can still be chained.
 */
package com.jalrivan.tumblrdownloader;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The host's part, not the app's: Robolectric's request shadow refuses a public folder that is not
 * one of Android's standard ones, while Android makes the folder for an app that targets an SDK
 * below 29, as this app does. This does what Android does: makes the folder, sets the destination.
 */
@Implements(DownloadManager.Request.class)
public class PublicDirRequestShadow extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        // The result of mkdirs is not checked, since it is false also when the folder already
        // exists.
        dir.mkdirs();
        setDestinationFromBase(dir, subPath);
        return request;
    }
}
