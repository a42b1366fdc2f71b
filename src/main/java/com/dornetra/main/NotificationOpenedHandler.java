/*
 * Handles a tap on a OneSignal notification by starting SplashActivity from the application
 * context, with the notification's launch URL, when there is one, set as the intent's data URI.
 */
package com.dornetra.main;

import android.content.Intent;
import android.net.Uri;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.dornetra.splashActivity.SplashActivity;

public final class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Intent intent = new Intent(MainApplication.getAppContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity; REORDER_TO_FRONT brings an existing SplashActivity to the front
        // instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String action = null;
        if (result != null &&
                result.notification != null &&
                result.notification.payload != null) {
            action = result.notification.payload.launchURL;
        }

        if (action != null) {
            Uri uri = Uri.parse(action);
            intent.setData(uri);
        }

        MainApplication.getAppContext().startActivity(intent);
    }

}
