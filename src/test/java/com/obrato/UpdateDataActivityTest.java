/*
 * Exercises the profile screen's fields, each of which opens PickerActivity for a result, with a
 * fragment class named in an extra. pick plays the whole round trip: it taps a field, checks the
 * request code and the fragment, runs the picker, performs the given action, then hands the
 * picker's result intent back to the screen. The main looper is idled around the action so that
 * queued picker work runs. The main test shows that continue stays disabled after the five picked
 * fields and turns on only once a gender is tapped.
 */
package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrato.fragment.AgePickerFragment;
import com.obrato.fragment.CountryPickerFragment;
import com.obrato.fragment.EthnicityPickerFragment;
import com.obrato.fragment.HeightPickerFragment;
import com.obrato.fragment.WeightPickerFragment;
import com.obrato.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataActivityTest {

    /**
     * Lets a picker action throw checked exceptions, which a plain Runnable or Consumer could not;
     * the country action calls StandIn.await, which throws InterruptedException.
     */
    private interface PickerAction {
        void on(PickerActivity picker) throws Exception;
    }

    /**
     * Taps the field, runs its picker as the system would, and hands the picker's result back.
     */
    private void pick(UpdateDataActivity update, int field, Class<?> fragment, int requestCode, PickerAction action)
            throws Exception {
        update.findViewById(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(update).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(fragment.getName(), started.intent.getStringExtra(PickerActivity.EXTRA_FRAGMENT));
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        action.on(picker);
        shadowOf(Looper.getMainLooper()).idle();
        // Every action passed in must close the picker; for ethnicity a list item click alone does
        // this.
        assertTrue(picker.isFinishing());
        // RESULT_OK is passed here, and the picker's own result code is not read; only its result
        // intent is handed on as data.
        shadowOf(update).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static void tapContinue(PickerActivity picker) {
        picker.findViewById(R.id.continue_button).performClick();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickerClosedWithoutAResultChangesNothing() {
        UpdateDataActivity update = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
        String age = text(update, R.id.age);
        update.findViewById(R.id.age).performClick();
        Intent started = shadowOf(update).getNextStartedActivityForResult().intent;
        // A cancelled result with null data must leave the age text unchanged and continue still
        // disabled.
        shadowOf(update).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(age, text(update, R.id.age));
        assertFalse(update.findViewById(R.id.continue_button).isEnabled());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theCentredRowTakesItsSizeInPixels() {
        Bundle args = new Bundle();
        args.putParcelable(PickerActivity.EXTRA_USER, new User());
        // Opens the picker directly, with an empty User in its arguments and an empty last
        // argument, under the xhdpi qualifier so that dp and sp sizes differ from pixels.
        Intent intent = PickerActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), AgePickerFragment.class, args, "");
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(R.id.list_view);
        // The middle child is the centred row, for example index 2 of 5 visible rows. Its text
        // size in pixels must equal the big list text dimension within half a pixel, because
        // getTextSize returns a float while getDimensionPixelSize rounds.
        TextView centred = (TextView) list.getChildAt(list.getChildCount() / 2);
        assertEquals(picker.getResources().getDimensionPixelSize(R.dimen.list_item_text_size_big),
                centred.getTextSize(), 0.5f);
    }

    @Test
    public void pickedValuesComeBackInTheirUnitsAndEnableContinue() throws Exception {
        UpdateDataActivity update = Robolectric.buildActivity(UpdateDataActivity.class).setup().get();
        assertFalse(update.findViewById(R.id.continue_button).isEnabled());

        pick(update, R.id.age, AgePickerFragment.class, PickerActivity.REQUEST_AGE, UpdateDataActivityTest::tapContinue);
        assertTrue(text(update, R.id.age).matches("\\d+"));

        pick(update, R.id.height, HeightPickerFragment.class, PickerActivity.REQUEST_HEIGHT, picker -> {
            picker.findViewById(R.id.right_selector).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tapContinue(picker);
        });
        // After the right selector tap, the height comes back as feet and inches, for example
        // 5'11", with feet from 3 to 8.
        assertTrue(text(update, R.id.height), text(update, R.id.height).matches("[3-8]'\\d{1,2}\""));

        pick(update, R.id.weight, WeightPickerFragment.class, PickerActivity.REQUEST_WEIGHT, UpdateDataActivityTest::tapContinue);
        assertTrue(text(update, R.id.weight), text(update, R.id.weight).matches("\\d+ kg"));

        pick(update, R.id.ethnicity, EthnicityPickerFragment.class, PickerActivity.REQUEST_ETHNICITY, picker -> {
            ListView list = (ListView) picker.findViewById(R.id.list_view);
            // Position 2 in the ethnicity list must come back as Caucasian; no continue tap is
            // needed.
            list.performItemClick(null, 2, 2);
        });
        assertEquals("Caucasian", text(update, R.id.ethnicity));

        // With all five fields set, continue still waits for a gender.
        assertFalse(update.findViewById(R.id.continue_button).isEnabled());

        pick(update, R.id.country, CountryPickerFragment.class, PickerActivity.REQUEST_COUNTRY, picker -> {
            ((EditText) picker.findViewById(R.id.search_selector)).setText("new z");
            ListView list = (ListView) picker.findViewById(R.id.list_view);
            // The search filters on a worker thread.
            StandIn.await(() -> list.getAdapter().getCount() == 1);
            // The single remaining row is at position 0.
            list.performItemClick(null, 0, 0);
            tapContinue(picker);
        });
        assertEquals("New Zealand", text(update, R.id.country));
        // Continue is still disabled with the country set; only the gender tap at the end enables
        // it.
        assertFalse(update.findViewById(R.id.continue_button).isEnabled());

        update.findViewById(R.id.gender_female).performClick();
        assertTrue(update.findViewById(R.id.continue_button).isEnabled());
    }
}
