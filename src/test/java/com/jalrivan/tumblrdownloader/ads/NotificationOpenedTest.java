/*
 * Checks what MainActivity does when a push message is opened. It posts a notification with the
 * payload's title and the message as text, tapping that notification opens the store page of the
 * payload's package, and any AdMob ids in the payload are saved to prefs. The second part checks
 * that a later payload replaces that single notification, that ids missing from it leave the
 * stored ones alone, and that a null payload shows nothing.
 */
package com.jalrivan.tumblrdownloader.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.gamethrive.GameThrive;
import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.activites.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationOpenedTest extends AppTestCase {
    @Test
    public void openedPushShowsStoreNotificationAndStoresAdIds() throws Exception {
        MainActivity main = launch();
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        // The push service hands the opened message and its payload to the handler MainActivity registered.
        GameThrive.openNotification("Try our new app", new JSONObject().put("title", "New app")
                .put("package", "com.example.newapp").put("admob-banner", "banner-2").put("admob-ints", "ints-2"), false);

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted here, with the last argument false.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("New app", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try our new app", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent; its saved Intent is the one that would be sent on
        // tap.
        Intent store = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.newapp", store.getDataString());
        assertEquals("banner-2", prefs.getBannerId());
        assertEquals("ints-2", prefs.getInterstitialId());

        // A payload without ids replaces the notification and keeps the stored ids; none shows nothing.
        GameThrive.openNotification("Hello", new JSONObject().put("title", "News"), true);
        // A null payload posts nothing and changes no id.
        GameThrive.openNotification("Ignored", null, true);
        // Still one notification after two more calls with the last argument true: "News" replaced
        // "New app" instead of being added beside it.
        shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("News", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("banner-2", prefs.getBannerId());
        assertEquals("ints-2", prefs.getInterstitialId());
    }
}
