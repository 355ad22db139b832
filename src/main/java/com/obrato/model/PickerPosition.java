package com.obrato.model;

/**
 * The value a picker opens on, and whether it is in SI units (SI until set).
 */
public class PickerPosition {
    private String value;
    private boolean isSI = true;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSI() {
        return isSI;
    }

    public void setIsSI(boolean isSI) {
        this.isSI = isSI;
    }
}
