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
     * Back on the profile screen, with a signed-in session and its cookie in the WebView's store.
     */
    private void backFromProfile() throws Exception {
        String session = StandIn.signIn("gl");
        SharedPreferenceHelper.saveSessionString(app, session);
        SharedPreferenceHelper.saveUser(app, new User());
        CookieManager.getInstance().setCookie(StandIn.LOGIN, session);
        UpdateDataActivity update = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
        update.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), StandIn.await(() -> shadowOf(update).getNextStartedActivity())
                .getComponent().getClassName());
        assertNull(SharedPreferenceHelper.getSessionString(app));
        assertNull(SharedPreferenceHelper.getUser(app));
        assertNull(CookieManager.getInstance().getCookie(StandIn.LOGIN));
        // The old session no longer works on the stand-in.
        SharedPreferenceHelper.saveSessionString(app, session);
    }

    @Test
    public void backEndsTheSession() throws Exception {
        backFromProfile();
        assertFalse(new UserRequest(app, null).executeSync().isSuccess());
    }

    @Test
    public void withTheServerDownItStillLogsOutLocally() throws Exception {
        String session = StandIn.signIn("gl");
        StandIn.stop();
        SharedPreferenceHelper.saveSessionString(app, session);
        CookieManager.getInstance().setCookie(StandIn.LOGIN, session);
        UpdateDataActivity update = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
        update.onBackPressed();
        assertEquals(WelcomeActivity.class.getName(), StandIn.await(() -> shadowOf(update).getNextStartedActivity())
                .getComponent().getClassName());
        assertNull(SharedPreferenceHelper.getSessionString(app));
        assertNull(CookieManager.getInstance().getCookie(StandIn.LOGIN));
    }
}
