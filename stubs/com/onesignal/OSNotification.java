// Stand-in for a OneSignal notification: d is its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload d;
}
