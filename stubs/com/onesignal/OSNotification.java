// Stand-in for a OneSignal notification: payload is its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
