// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (FCM delivery runs through
// Google Play services, which can't run here): a plain Service; nothing delivers messages, the
// host (a test) calls onMessageReceived itself on a service built with Robolectric.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
