// Stand-in for Firebase's FirebaseMessagingService: a plain Service whose subclass gets pushes and new
// tokens through onMessageReceived / onNewToken (a run delivers a push by calling onMessageReceived).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Incoming push intents never reach onMessageReceived here, unlike Firebase, whose service
 * dispatches them itself.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
