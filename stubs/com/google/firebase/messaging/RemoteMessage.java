// Stand-in for Firebase Cloud Messaging (not served): a push message read from the extras it is delivered with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Data are the string extras other than the reserved ones ({@code google.*}, {@code gcm.*},
 * {@code from}, {@code message_type}, {@code collapse_key}); the notification block is read from
 * {@code gcm.n.title}/{@code gcm.n.body} (or the older {@code gcm.notification.*} keys).
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> values = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                values.put(key, (String) value);
            }
        }
        data = Collections.unmodifiableMap(values);
        String title = notificationValue(bundle, "title");
        String body = notificationValue(bundle, "body");
        // Firebase decides by the gcm.n.e flag being "1", not by title or body, so the two can
        // disagree on whether a message has a notification block.
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    private static String notificationValue(Bundle bundle, String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message has no notification block. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
