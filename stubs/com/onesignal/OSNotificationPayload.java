// Stand-in for a OneSignal notification payload: k is its launch URL.
package com.onesignal;

public class OSNotificationPayload {
    public String k;
}
