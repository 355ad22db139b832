/*
 * Unit names a biometric conversion targets; toString returns the constant name, e.g. "ft_in".
 */
package com.obrato.enums;

public enum ConversionDirection {
    kg,
    lbs,
    cm,
    ft_in;

    @Override
    public String toString() {
        return super.toString();
    }
}
