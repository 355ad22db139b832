/*
 * Checks form values for a profile and keeps one pass/fail flag across a chain of calls.
 * newInstance starts a fresh builder, each validate… call tests one value and returns the builder,
 * and isValid is read at the end. The flag starts true and can only be cleared, because setValid
 * is only ever called with false, so one failed check fails the whole chain. Only
 * validate(TextView) records which input failed, in the list that getInvalidFields returns.
 */
package com.obrato.custom;

import android.text.TextUtils;
import android.widget.TextView;

import com.obrato.App;
import com.obrato.R;
import com.obrato.enums.ConversionDirection;
import com.obrato.util.BiometricUtils;
import com.obrato.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BiometricsValidatorBuilder{
    /**
     * Sticky result: nothing sets it back to true, so a builder cannot be reused after a failure.
     */
    private boolean valid = true;
    /**
     * Filled only by validate(TextView); the getter returns this same list, not a copy.
     */
    private List<TextView> invalidFields = new ArrayList<>();
    /**
     * Values from the validator string array count as invalid; input is lowercased before the
     * lookup, so matching is case-insensitive only if the array entries are lowercase.
     */
    private List<String> validatorList = Arrays.asList(
            App.getContext().getResources().getStringArray(R.array.validator));

    public static BiometricsValidatorBuilder newInstance() {
        return new BiometricsValidatorBuilder();
    }

    public BiometricsValidatorBuilder validate(String field) {
        // Fails on empty text or on any value listed in validatorList, but does not record
        // anything that says which field failed.
        if (TextUtils.isEmpty(field) || validatorList.contains(field.toLowerCase())) {
            setValid(false);
        }
        return this;
    }

    public BiometricsValidatorBuilder validate(TextView view) {
        if (TextUtils.isEmpty(view.getText().toString()) ||
                validatorList.contains(view.getText().toString().toLowerCase())) {
            // The view is added once per failing call, so validating the same view twice can list
            // it twice.
            invalidFields.add(view);
            setValid(false);
        }
        return this;
    }

    /*
    * Validating birthday within following range: 1890->currentDate
    */
    public BiometricsValidatorBuilder validateBirthday(String birthday) {
        // The two sentinel strings are rejected outright; parsing below still runs and fails for
        // them too, so the result is the same either way.
        if (TextUtils.isEmpty(birthday) ||
                "Wrong weight integer".equals(birthday) ||
                "Wrong height integer".equals(birthday)) {
            setValid(false);
        }

        try {
            // Any exception while parsing or reading the date lands in the catch and clears the
            // flag.
            long date = CommonUtils.convertFromStringToDate(birthday,
                    App.getContext().getString(R.string.date_format)).getTime();
            long currentDate = System.currentTimeMillis();
            long extremeDate = CommonUtils.convertFromStringToDate("1890-01-01",
                    App.getContext().getString(R.string.date_format)).getTime();

            // Both ends are inclusive: 1890-01-01 itself passes, and any moment after now fails.
            if (date < extremeDate || date > currentDate) {
                setValid(false);
            }
        } catch (Exception ex) {
            setValid(false);
        }

        return this;
    }

    /*
    * Validating height within (50cm)->(250cm) range
    */
    public BiometricsValidatorBuilder validateHeight(String height) {
        if (TextUtils.isEmpty(height) ||
                "Wrong weight integer".equals(height) ||
                "Wrong height integer".equals(height)) {
            setValid(false);
        }

        try {
            // Bounds are inclusive in centimetres: "50" and "250" pass, "49.5" and "250.1" fail,
            // and text that is not a number fails through the catch.
            if (Float.parseFloat(height) < 50 || Float.parseFloat(height) > 250) {
                setValid(false);
            }
        } catch (Exception e) {
            setValid(false);
        }

        return this;
    }

    /*
    * Validating feet/inch height: must be convertible and inches must not exceed 11
    */
    public BiometricsValidatorBuilder validateHeight(String feet, String inch) {
        // Each part is screened on its own, so an empty feet value fails even when the inch value
        // is fine.
        if (TextUtils.isEmpty(feet) ||
                "Wrong weight integer".equals(feet) ||
                "Wrong height integer".equals(feet)) {
            setValid(false);
        }
        if (TextUtils.isEmpty(inch) ||
                "Wrong weight integer".equals(inch) ||
                "Wrong height integer".equals(inch)) {
            setValid(false);
        }

        try {
            // The converted value is discarded; the call only checks that the "feet,inch" pair
            // converts without throwing.
            BiometricUtils.convert(feet + "," + inch, ConversionDirection.cm);
            // Inches run from 0 to 11, so "5" and "12" fails here even if the conversion
            // succeeded, while "11.5" also fails since it is above 11.0.
            if (Float.parseFloat(inch) > 11.0f) {
                setValid(false);
            }
        } catch (Exception e) {
            setValid(false);
        }

        return this;
    }

    /*
    * Validating weight within (10kg)->(500kg) range
    */
    public BiometricsValidatorBuilder validateWeight(String weight) {
        if (TextUtils.isEmpty(weight) ||
                "Wrong weight integer".equals(weight) ||
                "Wrong height integer".equals(weight)) {
            setValid(false);
        }

        try {
            // Parsed once and checked inclusively in kilograms: "10" and "500" pass, "9.9" and
            // "500.5" fail.
            float weightvalue = Float.parseFloat(weight);
            if (weightvalue < 10 || weightvalue > 500) {
                setValid(false);
            }
        } catch (Exception e) {
            setValid(false);
        }

        return this;
    }

    public boolean isValid() {
        return valid;
    }

    public List<TextView> getInvalidFields() {
        return invalidFields;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }
}
