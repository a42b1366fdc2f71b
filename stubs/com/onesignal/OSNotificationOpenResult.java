// Stand-in for OneSignal's OSNotificationOpenResult: notification is the opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
