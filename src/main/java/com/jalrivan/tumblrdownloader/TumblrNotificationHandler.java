/*
 * Reacts to a push notification being opened by reposting it as a local status-bar notification
 * and applying any AdMob IDs it carries. notificationOpened resets its fields, fills them from the
 * payload's extra data, then calls generateNotification, which reads those same fields, so the two
 * must run in that order. Tapping the posted notification opens a store page for the package named
 * in the payload.
 */
package com.jalrivan.tumblrdownloader;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.gamethrive.NotificationOpenedHandler;
import com.jalrivan.tumblrdownloader.utils.AdMobUtils;
import com.jalrivan.tumblrdownloader.utils.DebugUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TumblrNotificationHandler implements NotificationOpenedHandler {

	/**
	 * Supplies the context for the builder; generateNotification also receives it for the
	 * notification manager and AdMobUtils.
	 */
	private Activity activity; 

	private String messageTitle,messageBody, contentPackcage = "";
    private String admobBannerID = "";
    private String admobIntsID = "";

	public TumblrNotificationHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Without extra data nothing is shown at all. If a present key cannot be read as a string, the
	 * JSONException is swallowed and no notification is posted, though fields read before the
	 * failure stay set.
	 */
	@Override
	public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
		// Everything is reset on each call so values from an earlier payload cannot carry over
		// into this one.
		messageTitle = "Tumblr Downloader";
		messageBody = message;
		contentPackcage = "";
        admobBannerID = "";
        admobIntsID = "";
		if (additionalData != null) {
			try {
				if (additionalData.has("title")) {
					messageTitle = additionalData.getString("title");
				}
				if (additionalData.has("package")) {
					contentPackcage = additionalData.getString("package");	
				}
                if (additionalData.has("admob-banner")) {
                    admobBannerID = additionalData.getString("admob-banner");
                }
                if (additionalData.has("admob-ints")) {
                    admobIntsID = additionalData.getString("admob-ints");
                }
				generateNotification(activity, messageTitle);
			} catch (JSONException e) {}
		}  
	}

	private  void generateNotification(Context context, String title) {
		int icon = R.drawable.ic_launcher;
		NotificationManager notificationManager = (NotificationManager) 
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.icon = icon;

		context.getString(R.string.app_name);
		PendingIntent contentIntent;

		// Tapping the notification opens the advertised package in the store
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		// contentPackcage comes from the payload's "package" key; when that key is absent the URI
		// is still built, with nothing after id=.
		notificationIntent.setData(Uri.parse("market://details?id="+contentPackcage));
		notificationIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Request code 0 with no flags, so the system reuses a matching earlier PendingIntent
		// rather than creating a new one.
		contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);



        // Only non-empty IDs are passed on, so a payload that omits one key leaves that ID as
        // AdMobUtils last had it.
        if (!admobBannerID.isEmpty() || !admobIntsID.isEmpty()) {
            if (!admobBannerID.isEmpty()) {
                AdMobUtils.setBannerID(context, admobBannerID);
                DebugUtils.showDebugLog("**Notif: Change banner id: ", admobBannerID);
            }
            if (!admobIntsID.isEmpty()) {
                AdMobUtils.setIntsID(context, admobIntsID);
                DebugUtils.showDebugLog("**Notif: Change ints id: ", admobIntsID);
            }
        }


		// Uses the handler's activity rather than the context parameter; from notificationOpened
		// both are the same object.
		NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(activity);
        notification = notifyBuilder.setContentIntent(contentIntent)
                .setSmallIcon(icon)
                .setTicker(messageTitle)
                .setAutoCancel(true)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .build();



		// A fixed id of 0 means each new notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(0, notification);
	}
}
