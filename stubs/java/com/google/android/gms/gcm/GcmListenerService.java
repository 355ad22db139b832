/*
 * Stand-in for Google Play services' GcmListenerService, which no registry here serves: a plain
 * Service that the push host hands each message to through onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with the sender and the message's data.
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
