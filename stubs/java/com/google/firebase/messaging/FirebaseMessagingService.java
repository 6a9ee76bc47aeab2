// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (not served by any
// registry here): a plain Service; no push server calls it, the test or run creates the service
// and hands a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
