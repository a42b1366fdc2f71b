// Stand-in for a OneSignal notification payload: launchURL is its launch URL.
package com.onesignal;

public class OSNotificationPayload {
    public String launchURL;
}
