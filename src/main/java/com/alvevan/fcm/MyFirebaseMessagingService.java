/*
 * Every push, whatever it contains, raises the static count, updates the badge and broadcasts a
 * chat refresh before any notification is built. The title and body come first from the data
 * payload, then from the notification part, and last from fixed defaults. The notification always
 * uses id 0, so a new one replaces the previous one instead of stacking.
 */
package com.alvevan.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alvevan.ActivityChat;
import com.alvevan.ActivityInbox;
import com.alvevan.R;
import com.alvevan.util.GloabalView;
import com.alvevan.util.SharedPrefsHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives pushed messages: counts them on the tab bar badge, refreshes an open chat and posts
 * notification 0 (ActivityInbox cancels it). Keeps the push token as FCM_TOKEN.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Id of the channel created on Android 8 and later; the builder uses it on every version.
     */
    private static final String CHANNEL_ID = "messages";
    /**
     * Unread pushes since the inbox was last opened (ActivityInbox zeroes it).
     */
    public static int badgeCount = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Static and kept only in memory, so it goes back to 0 when the process ends.
        badgeCount++;
        GloabalView.setBedgeDirect(badgeCount);
        sendBroadcast(new Intent(ActivityChat.REFRESH_CHAT_ACTION));

        Map<String, String> data = remoteMessage.getData();
        // Data values win over the notification part. For example, a data title with only a
        // notification body gives that title with the notification's body.
        String title = data != null ? data.get("title") : null;
        String body = data != null ? data.get("body") : null;
        if (remoteMessage.getNotification() != null) {
            if (title == null)
                title = remoteMessage.getNotification().getTitle();
            if (body == null)
                body = remoteMessage.getNotification().getBody();
        }
        if (title == null)
            title = getString(R.string.app_name);
        if (body == null)
            body = "New message";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every message; Android keeps a single channel per id.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, ActivityInbox.class);
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TOP brings an existing
        // inbox to the front instead of adding another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.place_holder)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // Stored under FCM_TOKEN each time the token changes, replacing the old value.
        SharedPrefsHelper.getInstance().save(SharedPrefsHelper.FCM_TOKEN, token);
    }
}
