// Stands in for Firebase's messaging service: an Android service the push messages and new tokens are handed to.
// Started with MESSAGING_EVENT, it takes the event that MultiTask's service start queued in
// MessagingServiceStarter, else the start intent itself: NEW_TOKEN (extra "token") goes to onNewToken,
// a message (its extras) to onMessageReceived as a RemoteMessage; then the service stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import messaging.MessagingServiceStarter;
import messaging.RemoteMessage;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent event = MessagingServiceStarter.getInstance().pendingIntents.poll();
        if (event == null) event = intent;
        if (event != null && ACTION_NEW_TOKEN.equals(event.getAction())) {
            onNewToken(event.getStringExtra("token"));
        } else if (event != null && event.getExtras() != null) {
            // Both callbacks run on the main thread here, while Firebase calls onMessageReceived
            // and onNewToken on a background thread.
            onMessageReceived(new RemoteMessage(event.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
