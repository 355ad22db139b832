/*
 * Four interval sizes, DAY through YEAR; toString returns the plain constant name.
 */
package com.obrato.enums;

public enum DateInterval {
    DAY,
    WEEK,
    MONTH,
    YEAR;

    @Override
    public String toString() {
        return super.toString();
    }
}
