// Stand-in for the GameThrive push SDK's entry class: keeps the app's handler of opened push
// notifications, and openNotification does the push service's part of handing an opened message to it.
package com.gamethrive;

import android.app.Activity;

import org.json.JSONObject;

public class GameThrive {
    private static NotificationOpenedHandler openedHandler;

    public GameThrive(Activity activity, String googleProjectNumber, String gameThriveAppId,
                      NotificationOpenedHandler notificationOpenedHandler) {
        // Only the handler is kept; the ids are ignored and nothing registers for push.
        openedHandler = notificationOpenedHandler;
    }

    public static void openNotification(String message, JSONObject additionalData, boolean isActive) {
        openedHandler.notificationOpened(message, additionalData, isActive);
    }
}
