/*
 * Robolectric tests for the camera screen: taking a photo, what is saved and shown, the retake and
 * back buttons, a pause and resume, and the cases with no network or no camera. Before each test a
 * front camera is registered through ShadowCamera. A test clicks the shutter, then calls
 * onPictureTaken by hand with a generated JPEG in place of the camera's own callback. The static
 * helpers are reused by the other test classes.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.obrato.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * NATIVE graphics mode gives Bitmap real pixels and a real JPEG codec, which the size checks on
 * the saved photo need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test sees a device with a camera unless it turns the feature
     * off itself, as withoutCameraTheScreenCloses does.
     */
    @Before
    public void camera() {
        frontCamera(app);
    }

    /**
     * A device with a front camera, turned as phones' front cameras are.
     */
    static void frontCamera(Context app) {
        // With this feature off the screen closes at once, as withoutCameraTheScreenCloses shows,
        // so it is switched on here.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A sensor turned 270 degrees makes a landscape frame come out portrait once rotated,
        // which the saved photo's height-over-width check relies on.
        front.orientation = 270;
        // Registers the info under camera id 0.
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * A real JPEG, as a camera would hand back.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour fills the bitmap so that the JPEG encodes actual pixels.
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90; the resulting bytes are a complete JPEG, in the form a camera callback
        // delivers.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Opens the camera screen, taps the shutter and plays the camera's reply.
     */
    static CameraActivity takePhoto() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        View shutter = activity.findViewById(R.id.camera_take_photo);
        shutter.performClick();
        // A disabled shutter shows the click reached the picture request; the no-network test
        // checks that it stays enabled instead.
        assertFalse("the camera was asked for a picture", shutter.isEnabled());
        // The activity's callback is called directly with a 1280x720 landscape JPEG and a null
        // camera.
        activity.onPictureTaken(jpeg(1280, 720), null);
        return activity;
    }

    @Test
    public void photoIsCroppedSavedAndShown() {
        CameraActivity activity = takePhoto();

        Bitmap saved = SharedPreferenceHelper.getPhoto(app);
        assertNotNull(saved);
        // The 1280x720 shot is turned upright, then cropped to the screen's shape.
        assertTrue(saved.getHeight() > saved.getWidth());
        ImageView shown = (ImageView) activity.findViewById(R.id.camera_result_photo);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertNotNull(shown.getDrawable());
        // After the shot the mask and shutter are gone and the submit area shows, so the user can
        // only submit or retake.
        assertEquals(View.GONE, activity.findViewById(R.id.mask).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_take_photo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_wrapper).getVisibility());

        // Retake starts a new camera screen and finishes this one instead of resetting it in
        // place.
        activity.findViewById(R.id.retake_button).performClick();
        Intent restarted = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), restarted.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoNoWiderThanTheScreenIsKeptWhole() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.camera_take_photo).performClick();
        // A 640x480 shot goes through the same click-then-callback sequence as the larger one.
        activity.onPictureTaken(jpeg(640, 480), null);
        assertEquals(240, SharedPreferenceHelper.getPhoto(app).getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_wrapper).getVisibility());
    }

    @Test
    public void aPauseWithoutAStopReopensTheCamera() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        // Pause and resume without a stop; the shutter must still reach a camera afterwards, so
        // resume has to open it again.
        controller.pause().resume();
        View shutter = controller.get().findViewById(R.id.camera_take_photo);
        shutter.performClick();
        assertFalse("the camera was asked for a picture", shutter.isEnabled());
    }

    @Test
    public void withoutNetworkNoPictureIsTaken() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.camera_take_photo).performClick();
        // The shutter stays enabled, so no picture was requested and the user can try again.
        assertTrue(activity.findViewById(R.id.camera_take_photo).isEnabled());
        assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutCameraTheScreenCloses() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // The message is compared as a literal string, not through a string resource.
        assertEquals("No camera detected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheRules() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Back leads to the rules screen and finishes this one, instead of only closing the camera
        // screen.
        activity.onBackPressed();
        assertEquals(RulesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
