/*
 * Robolectric tests that drive the email form on the sharing and result screens against StandIn.
 * Before each test a signed-in session is stored. A shared check types text, clicks the button,
 * then compares the resulting toast and the email that StandIn holds for the user.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.obrato.model.User;
import com.obrato.request.UserRequest;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        StandIn.start();
        // Stores the session string that StandIn.signIn returns, before any screen is built.
        SharedPreferenceHelper.saveSessionString(app, StandIn.signIn("fb"));
    }

    private String send(Activity activity, String address) throws InterruptedException {
        // Clearing the last toast first stops await from picking up one left by an earlier send.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.email)).setText(address);
        activity.findViewById(R.id.email_button).performClick();
        // The request finishes asynchronously, so the toast appears later; await waits for it and
        // returns its text.
        return StandIn.await(ShadowToast::getTextOfLatestToast);
    }

    private String storedEmail() {
        // Reads the user back synchronously with a null callback, so the check sees what the
        // server stored rather than what the screen showed.
        return new UserRequest(app, null).executeSync().body().getNotifyEmail();
    }

    /**
     * An empty field sends nothing, a refused address shows the stand-in's message, and a good one
     * is kept.
     */
    private void checkEmailForm(Activity activity) throws InterruptedException {
        assertEquals(app.getString(R.string.error_empty_email), send(activity, " "));
        // A blank entry never reached the server, so no email is stored yet.
        assertNull(storedEmail());
        String refused = send(activity, "nobody");
        // The whole toast is passed as the assertion message, so a failure prints what was
        // actually shown.
        assertTrue(refused, refused.contains("Invalid email address"));
        assertNull(storedEmail());
        assertEquals(app.getString(R.string.email_saved), send(activity, "ann@example.com"));
        assertEquals("ann@example.com", storedEmail());
    }

    @Test
    public void sharingScreenSendsTheNotifyEmail() throws Exception {
        checkEmailForm(Robolectric.buildActivity(SharingActivity.class).setup().get());
    }

    @Test
    public void winnerSendsAnEmailFromTheResultScreen() throws Exception {
        User winner = new User();
        // ResultActivity only shows the form to a winner, so a winning user is saved before the
        // screen is built.
        winner.setWinner(true);
        SharedPreferenceHelper.saveUser(app, winner);
        checkEmailForm(Robolectric.buildActivity(ResultActivity.class).setup().get());
    }
}
