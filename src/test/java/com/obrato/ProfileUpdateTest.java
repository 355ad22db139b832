package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.obrato.model.BioData;
import com.obrato.model.User;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    /**
     * The stored user is the only input: age 31, female, height 172, weight 64, and the given
     * photo status, so a test varies only that flag.
     */
    private UpdateDataActivity continueWith(boolean photoStatus) {
        User user = new User();
        user.setAge(31);
        user.setGender(User.GENDER_FEMALE);
        user.setEthnicity("Mixed");
        user.setCountry("Kenya");
        user.setPhotoStatus(photoStatus);
        BioData bioData = new BioData();
        bioData.setHeight(172);
        bioData.setWeight(64);
        user.setBioData(bioData);
        SharedPreferenceHelper.saveUser(app, user);
        UpdateDataActivity update = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
        update.findViewById(R.id.continue_button).performClick();
        return update;
    }

    @Test
    public void theServerKeepsTheProfileSent() throws Exception {
        // The session cookie from a "gl" sign-in is saved first; the rejection test skips this
        // step.
        SharedPreferenceHelper.saveSessionString(app, StandIn.signIn("gl"));
        UpdateDataActivity update = continueWith(false);
        assertEquals(RulesActivity.class.getName(), StandIn.await(() -> shadowOf(update).getNextStartedActivity())
                .getComponent().getClassName());

        // The user saved is the one fetched back from the stand-in.
        User fetched = SharedPreferenceHelper.getUser(app);
        assertTrue(fetched.isFromInternet());
        assertFalse(fetched.getGlId().isEmpty());
        // A delta of zero makes these numeric comparisons exact.
        assertEquals(31, fetched.getAge(), 0);
        assertEquals("F", fetched.getGender());
        assertEquals("Mixed", fetched.getEthnicity());
        assertEquals("Kenya", fetched.getCountry());
        assertEquals(172, fetched.getBioData().getHeight(), 0);
        assertEquals(64, fetched.getBioData().getWeight(), 0);

        // The same profile with photo status true leads to the sharing screen instead of the rules
        // screen.
        UpdateDataActivity again = continueWith(true);
        assertEquals(SharingActivity.class.getName(), StandIn.await(() -> shadowOf(again).getNextStartedActivity())
                .getComponent().getClassName());
    }

    @Test
    public void aRejectedUpdateShowsItsMessageAndStays() throws Exception {
        UpdateDataActivity update = continueWith(false);
        // StandIn.await keeps idling the main looper until a toast text exists, for up to ten
        // seconds.
        String message = StandIn.await(ShadowToast::getTextOfLatestToast);
        assertTrue(message, message.contains("Not signed in"));
        assertNull(shadowOf(update).getNextStartedActivity());
        assertFalse(update.isFinishing());
    }
}
