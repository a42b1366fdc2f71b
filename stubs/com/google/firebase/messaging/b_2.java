// Stand-in for Firebase Cloud Messaging (not served): RemoteMessage under its short name, the message the service delivers.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class b_2 extends RemoteMessage {

    public b_2(Bundle bundle) {
        super(bundle);
    }

    /** getData() under its short name. */
    public Map<String, String> G0() {
        return getData();
    }

    /** getNotification() under its short name. */
    public Notification H0() {
        return getNotification();
    }
}
