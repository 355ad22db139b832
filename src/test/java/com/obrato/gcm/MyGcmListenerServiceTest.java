/*
 * Feeds push messages to the listener service and checks the stored user and the notifications.
 * The payload's "data" value is a JSON array of winner ids. Each push shown puts the stored user
 * on the leaderboard, and marks the user a winner only when its id is in the array. A notification
 * opens the result screen. A push without the data key changes neither the user nor the
 * notifications.
 */
package com.obrato.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.obrato.ResultActivity;
import com.obrato.model.User;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private User storedUser(String id) {
        User user = new User();
        user.setId(id);
        SharedPreferenceHelper.saveUser(app, user);
        return user;
    }

    private void push(Bundle data) {
        // Builds and creates a fresh service for each push and calls onMessageReceived directly,
        // with a fixed sender string.
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", data);
    }

    @Test
    public void resultPushMarksTheUserAndNotifies() {
        storedUser("u2");
        Bundle data = new Bundle();
        // The stored id u2 is in the array, so this user wins.
        data.putString("data", "[\"u1\",\"u2\"]");
        push(data);

        User user = SharedPreferenceHelper.getUser(app);
        assertTrue(user.isLeaderboard());
        assertTrue(user.isWinner());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(ResultActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With u3 not in the same array, the user still gets the leaderboard flag but is not a
        // winner.
        storedUser("u3");
        push(data);
        user = SharedPreferenceHelper.getUser(app);
        assertTrue(user.isLeaderboard());
        assertFalse(user.isWinner());
    }

    @Test
    public void pushWithoutDataChangesNothing() {
        storedUser("u1");
        push(new Bundle());
        assertFalse(SharedPreferenceHelper.getUser(app).isLeaderboard());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
