/*
 * Checks that the dialog reports showing and hiding to its host activity, but only when that
 * activity implements the visibility listener. The listening activity just counts calls. The other
 * test hosts the dialog in a plain activity and passes as long as showing and stopping throw
 * nothing.
 */
package com.obrato.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * Public and static so that the framework can create it by reflection.
     */
    public static class ListeningActivity extends Activity implements BaseDialog.DialogVisibilityListener {
        int visible;
        int hidden;

        @Override
        public void onVisibleDialog() {
            visible++;
        }

        @Override
        public void onHiddenDialog() {
            hidden++;
        }
    }

    @Test
    public void tellsAListeningActivityWhenItShowsAndHides() {
        ActivityController<ListeningActivity> controller = Robolectric.buildActivity(ListeningActivity.class).setup();
        ListeningActivity activity = controller.get();
        new BaseDialog().show(activity.getFragmentManager(), "dialog");
        // Showing goes through a fragment transaction, so the looper must run before the count
        // reaches 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.visible);
        assertEquals(0, activity.hidden);

        // Stopping the host hides the dialog, and this is counted once.
        controller.pause().stop();
        assertEquals(1, activity.hidden);
    }

    @Test
    public void leavesOtherActivitiesAlone() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new BaseDialog().show(controller.get().getFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();
    }
}
