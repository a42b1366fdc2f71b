// Stand-in for OneSignal push (com.onesignal.OneSignal, under its short name v1; the served SDK needs the
// old support library, FCM and its server): it keeps the set-up the app makes, and no push arrives.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class v1 {
    private static final String TAG = "OneSignal";

    static b0 openedHandler;
    static d0 displayOption;
    static boolean unsubscribeWhenDisabled;
    static boolean initialized;

    /** startInit */
    public static a0 y1(Context context) {
        return new a0(context.getApplicationContext());
    }

    /** OSInFocusDisplayOption */
    public enum d0 {
        None, InAppAlert, Notification
    }

    /** NotificationOpenedHandler: a(result) is notificationOpened */
    public interface b0 {
        void a(d1 result);
    }

    /** OneSignal.Builder */
    public static class a0 {
        private final Context context;
        private b0 handler;
        private d0 option = d0.InAppAlert;
        private boolean unsubscribe;

        a0(Context context) {
            this.context = context;
        }

        /** setNotificationOpenedHandler */
        public a0 c(b0 handler) {
            this.handler = handler;
            return this;
        }

        /** inFocusDisplaying */
        public a0 a(d0 option) {
            this.option = option;
            return this;
        }

        /** unsubscribeWhenNotificationsAreDisabled */
        public a0 d(boolean unsubscribe) {
            this.unsubscribe = unsubscribe;
            return this;
        }

        /** init */
        public void b() {
            openedHandler = handler;
            displayOption = option;
            unsubscribeWhenDisabled = unsubscribe;
            initialized = true;
            Log.i(TAG, "init for " + context.getPackageName() + ", in focus: " + option);
        }
    }
}
