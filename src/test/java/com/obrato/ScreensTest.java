/*
 * Opens three screens, with stored state set up beforehand, and checks what each one shows and
 * starts. The rules list mirrors the rules string array, and its continue button goes to the
 * camera. The result screen takes its text and email form from the stored user's winner flag. The
 * sharing screen shows the stored photo and shares through a chooser. Native graphics mode lets a
 * real bitmap be stored and drawn.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrato.model.User;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rulesAreShownAndLeadToTheCamera() {
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        ListView list = (ListView) rules.findViewById(R.id.list_view);
        String[] expected = app.getResources().getStringArray(R.array.rules);
        assertEquals(expected.length, list.getAdapter().getCount());
        assertEquals(expected[0], list.getAdapter().getItem(0));
        // Opening the rules screen also records it as the last screen, which is read back here
        // from shared preferences.
        assertEquals(RulesActivity.class.getName(),
                SharedPreferenceHelper.getLastScreenIntent(app).getComponent().getClassName());

        rules.findViewById(R.id.continue_button).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
        // The rules screen finishes itself after starting the camera.
        assertTrue(rules.isFinishing());
    }

    @Test
    public void resultTellsWinnerFromTheOthers() {
        User user = new User();
        user.setWinner(true);
        SharedPreferenceHelper.saveUser(app, user);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals(app.getString(R.string.result_winner),
                ((TextView) result.findViewById(R.id.result_text)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.email_form).getVisibility());

        // The same user object is saved again with the flag cleared, and a fresh activity is built
        // so that it reads the new value.
        user.setWinner(false);
        SharedPreferenceHelper.saveUser(app, user);
        result = Robolectric.buildActivity(ResultActivity.class).setup().get();
        assertEquals(app.getString(R.string.result_not_winner),
                ((TextView) result.findViewById(R.id.result_text)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.email_form).getVisibility());
    }

    @Test
    public void sharingShowsThePhotoAndShares() {
        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        SharedPreferenceHelper.savePhoto(app, photo);
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class).setup().get();
        ImageView shown = (ImageView) sharing.findViewById(R.id.camera_result_photo);
        assertNotNull(shown.getDrawable());
        // The bitmap is 30 by 40, so an intrinsic height of 40 shows that the stored photo itself
        // is drawn.
        assertEquals(40, shown.getDrawable().getIntrinsicHeight());

        sharing.findViewById(R.id.share_button).performClick();
        // The share intent comes wrapped in a chooser; the inner ACTION_SEND intent sits in
        // EXTRA_INTENT and carries the share text.
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
