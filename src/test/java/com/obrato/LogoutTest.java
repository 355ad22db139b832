/*
 * Tests that back on the profile screen logs the user out. It must open the welcome screen and
 * clear the stored session, the cached user and the login cookie, both with StandIn running and
 * with it stopped. With the server up, the old session must also be refused afterwards.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.CookieManager;

import com.obrato.model.User;
import com.obrato.request.UserRequest;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    /**
     * Back on the profile screen, with the session stored and its cookie in the WebView's store.
     */
    private void logOut(String session) throws Exception {
        // The session, an empty user and the cookie are all set first, so each one can be seen
        // cleared.
        SharedPreferenceHelper.saveSessionString(app, session);
        SharedPreferenceHelper.saveUser(app, new User());
        // The cookie is set on StandIn.LOGIN, the same URL read back at the end.
        CookieManager.getInstance().setCookie(StandIn.LOGIN, session);
        UpdateDataActivity update = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
        update.onBackPressed();
        // Logout completes asynchronously; await waits until the welcome screen has been started
        // before the cleared state is checked.
        assertEquals(WelcomeActivity.class.getName(), StandIn.await(() -> shadowOf(update).getNextStartedActivity())
                .getComponent().getClassName());
        assertNull(SharedPreferenceHelper.getSessionString(app));
        assertNull(SharedPreferenceHelper.getUser(app));
        assertNull(CookieManager.getInstance().getCookie(StandIn.LOGIN));
    }

    @Test
    public void backEndsTheSession() throws Exception {
        String session = StandIn.signIn("gl");
        logOut(session);
        // The old session no longer works on the stand-in.
        SharedPreferenceHelper.saveSessionString(app, session);
        // isSuccess being false means the server refused the request, so the session was ended
        // there too.
        assertFalse(new UserRequest(app, null).executeSync().isSuccess());
    }

    @Test
    public void withTheServerDownItStillLogsOutLocally() throws Exception {
        String session = StandIn.signIn("gl");
        // Stopping after sign-in leaves a session stored locally but no server to reach, so the
        // local clean-up must not depend on the server's reply.
        StandIn.stop();
        logOut(session);
    }
}
