/*
 * Turns incoming push data messages into system notifications and stores the current push token.
 * onMessageReceived passes each message to handleRemoteMessage, which reads the type and text from
 * the data map and routes the message by type to showSimpleNotification or showNotification.
 * showNotification fills an app Notification payload with the ids that its type needs. It wraps
 * the payload, or a link for DEEPLINK, in an intent for MainActivity behind a task stack, then
 * hands a PendingIntent to postNotification, which builds and posts the notification. onNewToken
 * writes each new token to the default shared preferences.
 */
package com.dornetra.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.model.Notification;
import app.model.NotificationType;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.dornetra.main.MainActivity;
import com.dornetra.main.MainApplication;

import es.melnevio.dornetra.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Any exception while reading or routing a message, such as a missing notification part or an
     * unknown resource name, is swallowed by the outer catch, so that message posts nothing.
     */
    private void handleRemoteMessage(RemoteMessage remoteMessage) {
        try {
            // The data key "notification" carries the type name; "title" and "body" come from the
            // data map, while several cases below take the title or body from the message's
            // notification part instead.
            String type = remoteMessage.getData().get("notification");
            String body = remoteMessage.getData().get("body");
            String image = remoteMessage.getData().get("icon");
            String emojiLocation = remoteMessage.getData().get("dornetraEventEmoji");
            String title = remoteMessage.getData().get("title");
            String cityInterest = "";
            try {
                cityInterest = remoteMessage.getData().get("city-interests-notification");
            } catch (Exception e) {
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
            // Bodies containing "_PUSH_" name a string resource; only community messages show the resolved text.
            String localizedBody = body;
            if (body != null && body.contains("_PUSH_")){
               // getIdentifier looks the body up as a string resource name in this package; when
               // no resource has that name it returns 0, getString then throws, and handling ends
               // in the outer catch.
               int resId = getResources().getIdentifier(body,"string",getPackageName());
               localizedBody = getString(resId);
            }
            // A message with no type, or with a type that matches no case, posts nothing.
            if (type != null) {
                // Only the MESSAGE, JOIN, ACCEPT_INVITATION and CITY_INTEREST cases pass this
                // event id on; the other cases pass an empty string.
                String eventId = remoteMessage.getData().get("dornetraID");
                switch (type) {
                    case "MESSAGE":
                    case "JOIN":
                    case "ACCEPT_INVITATION":
                        showSimpleNotification(title, body, image, remoteMessage, type, eventId);
                        break;
                    case "INVITATION":
                        showSimpleNotification(title, body, image, remoteMessage, type, "");
                        break;
                    case "COMMUNITY_MESSAGE":
                        showSimpleNotification(remoteMessage.getNotification().getTitle(), localizedBody, image, remoteMessage, type, "");
                        break;
                    case "CITY_INTEREST":
                        // For CITY_INTEREST the notification body is shown as the text, and the
                        // city-interest data value travels in the payload.
                        String link = remoteMessage.getNotification().getBody();
                        showNotification(remoteMessage.getNotification().getTitle(), link, image, remoteMessage, type, eventId, cityInterest);
                        break;
                    case "BUSINESS":
                    case "GROUP_MESSAGE":
                    case "GROUP_INVITATION":
                    case "GROUP_INVITATION_ONE_TO_ONE":
                    case "GROUP_INVITATION_ONE_TO_ONE_ACCEPTED":
                    case "NEW_CONTACT":
                        showSimpleNotification(remoteMessage.getNotification().getTitle(), body, image, remoteMessage, type, "");
                        break;
                    case "DEEPLINK":
                        // The text shown for DEEPLINK is the notification body; the link that
                        // opens comes from the data key "uri" and is read in showNotification.
                        String deeplink = remoteMessage.getNotification().getBody();
                        showSimpleNotification(remoteMessage.getNotification().getTitle(), deeplink, image, remoteMessage, type, "");
                        break;
                    case "PRIVATE_COMMUNITY":
                        showSimpleNotification(remoteMessage.getNotification().getTitle(), body, image, remoteMessage, type, "");
                        break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches the image synchronously and returns null when the URL is malformed or the connection
     * fails; decodeStream also returns null for data it cannot decode.
     */
    private Bitmap downloadBitmap(String urlString) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString);
            // instrument wraps the connection so that Firebase Performance Monitoring records the
            // request.
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            InputStream in = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            System.out.println(e);
        }
        return bitmap;
    }

    /**
     * Behaves like showNotification with an empty city-interest value.
     */
    private void showSimpleNotification(String title, String message, String icon, RemoteMessage remoteMessage, String type, String eventId) {
        showNotification(title, message, icon, remoteMessage, type, eventId, "");
    }

    private void showNotification(String title, String message, String icon, RemoteMessage remoteMessage, String type, String eventId, String cityInterest) {

        Intent intent;


        Notification payload = new Notification();
        // valueOf needs the exact constant name, so type must match a NotificationType constant;
        // otherwise it throws IllegalArgumentException and the outer catch drops the message.
        payload.setNotificationType(NotificationType.valueOf(type));

        if(payload.getNotificationType().equals(NotificationType.COMMUNITY_MESSAGE)){
            payload.setCommunityId(remoteMessage.getData().get("communityId"));
        }

        if (payload.getNotificationType().equals(NotificationType.PRIVATE_COMMUNITY)) {
            payload.getPrivateCommunity().setPrivateCommunityID(remoteMessage.getData().get("privateCommunityID"));
        }
        if(payload.getNotificationType().equals(NotificationType.CITY_INTEREST)){
            payload.setCityInterestDate(cityInterest);
        }

        // Three group types read a group id; GROUP_INVITATION_ONE_TO_ONE carries a user id
        // instead, which is read below.
        if(payload.getNotificationType().equals(NotificationType.GROUP_MESSAGE) ||
                payload.getNotificationType().equals(NotificationType.GROUP_INVITATION) ||
                payload.getNotificationType().equals(NotificationType.GROUP_INVITATION_ONE_TO_ONE_ACCEPTED)){
            payload.setGroupId(remoteMessage.getData().get("groupId"));
        }
        if (payload.getNotificationType().equals(NotificationType.GROUP_INVITATION_ONE_TO_ONE)) {
            payload.setUserId(remoteMessage.getData().get("userId"));
        }

        // NEW_CONTACT also copies the data value "userName" into the payload extras under the same
        // key.
        if (payload.getNotificationType().equals(NotificationType.NEW_CONTACT)) {
            payload.setUserId(remoteMessage.getData().get("userId"));
            payload.getExtras().put("userName", remoteMessage.getData().get("userName"));
        }


        // eventId is null only when a MESSAGE, JOIN, ACCEPT_INVITATION or CITY_INTEREST message
        // lacks "dornetraID"; in that case the payload keeps whatever event id it already had.
        if (eventId != null) {
            payload.setEventId(eventId);
        }

        // DEEPLINK opens the link from the data key "uri" instead of passing a notification
        // payload.
        if(type.equals("DEEPLINK")){
            String link = remoteMessage.getData().get("uri");
            Uri uri = Uri.parse(link);
            intent = MainActivity.Companion.newDeeplinkIntent(this, uri,true);
        }
        else {
            intent = MainActivity.Companion.newNotificationIntent(this, payload,true);
        }
        // CLEAR_TOP removes any activities that sit above an existing MainActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        // addParentStack places the parent activities declared for MainActivity below it, so Back
        // from the opened screen walks up through them.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Each notification gets its own request code, so UPDATE_CURRENT does not overwrite the
        // extras of earlier pending intents; ONE_SHOT allows only a single launch.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent
                ((int) System.currentTimeMillis(),PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        postNotification(title, message, icon, pendingIntent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleRemoteMessage(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        storeToken(token);
    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    private void storeToken(String token) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("registration_id", token);
        editor.apply();
    }

    /**
     * Builds and posts the notification; a null or empty title is left unset.
     */
    private void postNotification(String title, String message, String icon, PendingIntent pendingIntent){

        // The same channel id is used to build the notification and, on Android 8.0 and later, to
        // register the channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.logo_dornetra)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setContentIntent(pendingIntent);
                if (title != null && !title.isEmpty()) {
                    notificationBuilder.setContentTitle(title);
                }
        // The icon is downloaded on the calling thread before posting; when the download yields
        // null, setLargeIcon gets null and no large icon is shown.
        if(icon!= null) {
            Bitmap bitmap = downloadBitmap(icon);
            notificationBuilder.setLargeIcon(bitmap);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 every notification must belong to a channel; creating a channel whose id
        // already exists keeps that channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            if(notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // Math.random() lies in [0, 1), so ids run from 0 to 99; for example, 0.427 gives 42.
            // A new notification with the id of one still shown replaces it.
            int notificationId = (int)(Math.random() * 100);
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        }


    }
}
