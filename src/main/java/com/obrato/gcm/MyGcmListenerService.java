/*
 * Handles incoming GCM push messages that carry a "data" entry; messages without that key are
 * ignored. The locally stored user is marked as on the leaderboard, and also as a winner if its id
 * appears in the JSON array of ids in that entry. The user is then saved back, and a notification
 * that opens ResultActivity is shown.
 */
package com.obrato.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obrato.R;
import com.obrato.ResultActivity;
import com.obrato.model.User;
import com.obrato.util.SharedPreferenceHelper;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (data.containsKey("data")) {
            User user = SharedPreferenceHelper.getUser(this);
            // With no saved user the flag updates are skipped, but the notification below is still
            // sent.
            if (user != null) {
                user.setLeaderboard(true);
                // The payload must be a JSON array of id strings, e.g. ["a1","b2"]; getAsJsonArray
                // throws if it is any other JSON type.
                JsonArray winnerIds = new JsonParser().parse(data.getString("data")).getAsJsonArray();
                for (JsonElement winnerId : winnerIds) {
                    // A user whose id is not in the list keeps whatever winner value was stored;
                    // it is not reset to false.
                    if (user.getId().equals(winnerId.getAsString())) {
                        user.setWinner(true);
                        break;
                    }
                }
                // Writing back makes the leaderboard and winner flags visible to later reads of
                // the stored user.
                SharedPreferenceHelper.saveUser(this, user);
            }

            sendNotification();
        }
    }

    /**
     * Create and show a notification that opens the result screen.
     */
    private void sendNotification() {
        Intent intent = new Intent(this, ResultActivity.class);
        // CLEAR_TOP brings an existing ResultActivity to the front and closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /*Request code*/, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.result_notification_title))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new result notification replace the previous one rather than
        // stack.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
