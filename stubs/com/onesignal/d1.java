// Stand-in for OneSignal's OSNotificationOpenResult (under its short name d1): a is the opened notification.
package com.onesignal;

public class d1 {
    public OSNotification a;
}
