// AndroidX NotificationCompat (androidx.core.app.NotificationCompat) under its short name.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public final class k_2 {
    private k_2() {
    }

    /** NotificationCompat.Builder */
    public static class e_2 extends NotificationCompat.Builder {
        public e_2(Context context, String channelId) {
            super(context, channelId);
        }

        /** setAutoCancel */
        public e_2 g(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** setColor */
        public e_2 i(int argb) {
            setColor(argb);
            return this;
        }

        /** setContentIntent */
        public e_2 k(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** setContentTitle */
        public e_2 m(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** setLargeIcon */
        public e_2 t(Bitmap icon) {
            setLargeIcon(icon);
            return this;
        }

        /** setSmallIcon */
        public e_2 z(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** setSound */
        public e_2 A(Uri sound) {
            setSound(sound);
            return this;
        }

        /** setStyle */
        public e_2 B(NotificationCompat.Style style) {
            setStyle(style);
            return this;
        }

        /** build */
        public Notification b() {
            return build();
        }
    }

    /** NotificationCompat.BigTextStyle */
    public static class c_2 extends NotificationCompat.BigTextStyle {
        /** bigText */
        public c_2 h(CharSequence text) {
            bigText(text);
            return this;
        }
    }
}
