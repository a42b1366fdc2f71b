// Stand-in for Firebase Cloud Messaging (not served): the service base that hands push intents to the app on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started with {@code com.google.android.c2dm.intent.RECEIVE} (or {@code com.google.firebase.MESSAGING_EVENT})
 * and the message as extras, it calls onMessageReceived; started with
 * {@code com.google.firebase.messaging.NEW_TOKEN} and a {@code token} extra, it calls onNewToken. Both
 * run on a worker thread, one intent at a time, and the service stops itself after each.
 */
public class FirebaseMessagingService extends Service {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging-Intent-Handle");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        WORKER.execute(() -> {
            try {
                handleIntent(intent);
            } finally {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void handleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        // Every RECEIVE intent goes to onMessageReceived here, while Firebase first reads
        // message_type and sends deleted_messages, send_event and send_error intents to
        // onDeletedMessages, onMessageSent and onSendError instead.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "com.google.firebase.MESSAGING_EVENT".equals(action)) {
            onMessageReceived(new RemoteMessage(intent.getExtras() != null ? intent.getExtras() : new Bundle()));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
