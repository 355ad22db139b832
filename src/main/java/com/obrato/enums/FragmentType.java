/*
 * Picker screen kinds; ListPickerFragment branches on these for data, layout and scrolling.
 */
package com.obrato.enums;

public enum FragmentType {
    AGE,
    HEIGHT,
    WEIGHT,
    ETHNICITY,
    COUNTRY;

    @Override
    public String toString() {
        return super.toString();
    }
}
