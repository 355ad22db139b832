/*
 * Checks where the welcome screen sends the user. A stored user skips login and goes to the
 * furthest step it reached, chosen by its photo status and leaderboard flags. Otherwise the login
 * buttons open the web login and store which of the two was tapped, and a link button opens its
 * site through a view intent. With no active network, none of these taps starts anything, and a
 * toast says so.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrato.model.User;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted(WelcomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storedUserGoesOnToTheStepItReached() {
        User user = new User();
        user.setPhotoStatus(true);
        user.setLeaderboard(true);
        SharedPreferenceHelper.saveUser(app, user);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(ResultActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Only the first case checks that the welcome screen finishes.
        assertTrue(activity.isFinishing());

        user.setLeaderboard(false);
        SharedPreferenceHelper.saveUser(app, user);
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(SharingActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        user.setPhotoStatus(false);
        SharedPreferenceHelper.saveUser(app, user);
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(UpdateDataActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void loginButtonsOpenTheWebLoginWithTheirType() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.facebook_login).performClick();
        assertEquals(WebViewActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The login type is stored as a boolean: true after the first button and false after the
        // second.
        assertTrue(SharedPreferenceHelper.getLoginType(app));

        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.gplus_login).performClick();
        assertEquals(WebViewActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(!SharedPreferenceHelper.getLoginType(app));
    }

    @Test
    public void sponsorLinkOpensItsSite() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.nvidia).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.nvidia.com", intent.getDataString());
    }

    @Test
    public void withoutNetworkNothingOpens() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.facebook_login).performClick();
        activity.findViewById(R.id.microsoft).performClick();
        // Neither the login button nor the link button may have started an activity.
        assertNull(nextStarted(activity));
        assertEquals(app.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast());
    }
}
