// Stand-in for OneSignal push (com.onesignal.OneSignal; the served SDK needs the old support library, FCM
// and its server): it keeps the set-up the app makes, and no push arrives.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    private static final String TAG = "OneSignal";

    static NotificationOpenedHandler openedHandler;
    static OSInFocusDisplayOption displayOption;
    static boolean unsubscribeWhenDisabled;
    static boolean initialized;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;
        private OSInFocusDisplayOption option = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribe;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            this.option = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribe = unsubscribe;
            return this;
        }

        /**
         * This stub only keeps the settings and logs them. The OneSignal SDK's init registers the
         * device for push, but nothing is registered here.
         */
        public void init() {
            openedHandler = handler;
            displayOption = option;
            unsubscribeWhenDisabled = unsubscribe;
            initialized = true;
            Log.i(TAG, "init for " + context.getPackageName() + ", in focus: " + option);
        }
    }
}
