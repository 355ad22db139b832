/*
 * Checks the validator builder, whose calls chain together and whose isValid holds only if every
 * check so far has passed. Birthday, height and weight each have inclusive bounds, and any text
 * that does not parse fails.
 */
package com.obrato.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BiometricsValidatorBuilderTest {

    private static BiometricsValidatorBuilder check() {
        return BiometricsValidatorBuilder.newInstance();
    }

    @Test
    public void boundsAreInclusive() {
        // 1890-01-01 is the earliest allowed birthday, and 2000-02-29 passes as a real leap day;
        // one day earlier, a far-future date or free text fails.
        assertTrue(check().validateBirthday("1890-01-01").validateBirthday("2000-02-29").isValid());
        assertFalse(check().validateBirthday("1889-12-31").isValid());
        assertFalse(check().validateBirthday("2999-01-01").isValid());
        assertFalse(check().validateBirthday("yesterday").isValid());

        assertTrue(check().validateHeight("50").validateHeight("250").isValid());
        assertFalse(check().validateHeight("49.9").isValid());
        assertFalse(check().validateHeight("250.1").isValid());
        // The two-argument form takes feet and inches; whole inches pass and a fractional value
        // fails.
        assertTrue(check().validateHeight("5", "11").isValid());
        assertFalse(check().validateHeight("5", "11.5").isValid());

        assertTrue(check().validateWeight("10").validateWeight("500").isValid());
        assertFalse(check().validateWeight("9.9").isValid());
        assertFalse(check().validateWeight("Wrong weight integer").isValid());
    }

    @Test
    public void aFieldStillShowingItsNameFailsAndStaysFailed() {
        TextView age = new TextView(RuntimeEnvironment.getApplication());
        age.setText("Age");
        TextView country = new TextView(RuntimeEnvironment.getApplication());
        country.setText("Kenya");
        BiometricsValidatorBuilder validator = check().validate(age).validate(country);
        assertFalse(validator.isValid());
        // Only the field still showing its label "Age" is listed as invalid; "Kenya" passes.
        assertEquals(Collections.singletonList(age), validator.getInvalidFields());

        assertFalse(check().validate("").isValid());
        // Once a check fails, a later passing value does not make the builder valid again.
        assertFalse(check().validate("Weight").validate("70").isValid());
        assertTrue(check().validate("70").isValid());
    }
}
