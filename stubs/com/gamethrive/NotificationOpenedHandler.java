// Stand-in for the GameThrive push SDK's handler of an opened push notification.
package com.gamethrive;

import org.json.JSONObject;

public interface NotificationOpenedHandler {
    void notificationOpened(String message, JSONObject additionalData, boolean isActive);
}
