/*
 * Takes a photo with CameraActivityTest's helpers and submits it, first with StandIn stopped and
 * then running again. The failed try must leave the camera screen open with the submit area still
 * visible. The second try must open the sharing screen, and the user read back from the server
 * must report a stored photo.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.obrato.request.UserRequest;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void serverAndCamera() throws Exception {
        StandIn.start();
        CameraActivityTest.frontCamera(app);
        // AppCompat's resources load framework drawables through the JVM's class loader, which
        // under Robolectric holds the plain android-all: inflating the upload dialog's spinner
        // once through the application's resources has the sandbox's classes used.
        new ProgressBar(app);
    }

    @Test
    public void submittedPhotoReachesTheServerAfterAFailedTry() throws Exception {
        SharedPreferenceHelper.saveSessionString(app, StandIn.signIn("fb"));
        CameraActivity camera = CameraActivityTest.takePhoto();

        // The server is stopped only after the photo is taken, so only the submit request meets
        // the missing server.
        StandIn.stop();
        camera.findViewById(R.id.submit_button).performClick();
        assertEquals(app.getString(R.string.error_no_internet_connection), StandIn.await(ShadowToast::getTextOfLatestToast));
        // A failed upload keeps the screen and the photo already taken, so submitting again needs
        // no new shot.
        assertFalse(camera.isFinishing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.submit_wrapper).getVisibility());

        StandIn.start();
        // Once StandIn is back, the test signs in again and stores the new session before the
        // retry.
        SharedPreferenceHelper.saveSessionString(app, StandIn.signIn("fb"));
        camera.findViewById(R.id.submit_button).performClick();
        assertEquals(SharingActivity.class.getName(), StandIn.await(() -> shadowOf(camera).getNextStartedActivity())
                .getComponent().getClassName());
        // getPhotoStatus read from the server confirms that the upload itself arrived, not just
        // that the screen changed.
        assertTrue(new UserRequest(app, null).executeSync().body().getPhotoStatus());
    }
}
