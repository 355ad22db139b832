/*
 * Pins down BiometricUtils conversions between centimetres and feet-and-inches and between
 * kilograms and pounds. It checks both the float from convert and the rounded text from
 * convertAndDisplay, and that input it cannot read yields zero.
 */
package com.obrato.util;

import static org.junit.Assert.assertEquals;

import com.obrato.enums.ConversionDirection;

import org.junit.Test;

public class BiometricUtilsTest {

    @Test
    public void convertsBothWaysWithItsRounding() {
        // 180 cm is about 70.87 inches, so the text rounds up to 5'11", while convert at the end
        // of this test gives 5.10, keeping 10 whole inches.
        assertEquals("5'11\"", BiometricUtils.convertAndDisplay("180", ConversionDirection.ft_in));
        assertEquals(177.8f, BiometricUtils.convert("5'10\"", ConversionDirection.cm), 0.001f);
        // A comma is accepted in place of the foot and inch marks: 70 inches × 2.54 = 177.8 cm
        // either way.
        assertEquals(177.8f, BiometricUtils.convert("5,10", ConversionDirection.cm), 0.001f);
        assertEquals("178", BiometricUtils.convertAndDisplay("5'10\"", ConversionDirection.cm));
        assertEquals(154.32358f, BiometricUtils.convert("70", ConversionDirection.lbs), 0.0001f);
        assertEquals("154", BiometricUtils.convertAndDisplay("70", ConversionDirection.lbs));
        assertEquals("68", BiometricUtils.convertAndDisplay("150", ConversionDirection.kg));
        // The float packs feet before the point and inches as two digits after it, so 5.10 means 5
        // feet 10 inches.
        assertEquals(5.10f, BiometricUtils.convert("180", ConversionDirection.ft_in), 0.0001f);
    }

    @Test
    public void inchesStayBelowAFootAndApartFromTenths() {
        // 182 cm is about 71.65 inches, which rounds to 72 and carries into a whole foot instead
        // of showing 5'12".
        assertEquals("6'0\"", BiometricUtils.convertAndDisplay("182", ConversionDirection.ft_in));
        // 155 cm is 5 feet 1 inch, written 5.01 so that one inch is not confused with the 10
        // inches of 5.10.
        assertEquals(5.01f, BiometricUtils.convert("155", ConversionDirection.ft_in), 0.0001f);
    }

    @Test
    public void unparseableInputGivesZero() {
        assertEquals("0'0\"", BiometricUtils.convertAndDisplay("tall", ConversionDirection.ft_in));
        // Without a foot/inch separator, "510" is not read as 5'10" and gives zero.
        assertEquals(0f, BiometricUtils.convert("510", ConversionDirection.cm), 0f);
        assertEquals(0f, BiometricUtils.convert("heavy", ConversionDirection.kg), 0f);
        assertEquals(0f, BiometricUtils.convert(null, ConversionDirection.lbs), 0f);
    }
}
