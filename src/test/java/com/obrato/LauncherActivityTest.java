/*
 * Checks which screen LauncherActivity opens. With StandIn running, the server's user decides;
 * with it stopped, the user cached in shared preferences does. The launcher starts its next screen
 * asynchronously, so each launch waits for the started intent.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.obrato.model.User;
import com.obrato.request.PhotoUploadRequest;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    private String launch() throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // await returns once an activity has been started, and the tests compare its class name.
        return StandIn.await(() -> shadowOf(launcher).getNextStartedActivity()).getComponent().getClassName();
    }

    @Test
    public void theSessionUserDecidesTheScreen() throws Exception {
        // With no session stored, the launcher opens the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), launch());

        SharedPreferenceHelper.saveSessionString(app, StandIn.signIn("fb"));
        // Once a photo is uploaded, sent synchronously with no callback, the same user is sent to
        // the sharing screen.
        new PhotoUploadRequest(app, CameraActivityTest.jpeg(64, 48), null).executeSync();
        assertEquals(SharingActivity.class.getName(), launch());

        // After StandIn.announce("[]"), the same signed-in user is sent to the result screen.
        StandIn.announce("[]");
        assertEquals(ResultActivity.class.getName(), launch());
    }

    @Test
    public void withTheServerDownTheCachedUserDecides() throws Exception {
        // With the server stopped, the cached user decides: leaderboard set leads to results,
        // leaderboard cleared leads to welcome.
        StandIn.stop();
        User user = new User();
        user.setLeaderboard(true);
        SharedPreferenceHelper.saveUser(app, user);
        assertEquals(ResultActivity.class.getName(), launch());

        user.setLeaderboard(false);
        SharedPreferenceHelper.saveUser(app, user);
        assertEquals(WelcomeActivity.class.getName(), launch());
    }
}
