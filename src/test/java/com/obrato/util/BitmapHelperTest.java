/*
 * Runs BitmapHelper under Robolectric's native graphics on a striped test image. It checks that
 * cropping keeps the middle band and that resizing fits a bound while keeping proportions. It also
 * checks that resizing applies a 90-degree turn without enlarging small images, and that
 * converting to a string and back gives the same picture, or null for text that is not one.
 */
package com.obrato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Red above row 50, green from row 50 to 149, blue below.
     */
    private static Bitmap stripes() {
        Bitmap bitmap = Bitmap.createBitmap(40, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            int color = y < 50 ? Color.RED : y < 150 ? Color.GREEN : Color.BLUE;
            for (int x = 0; x < 40; x++) {
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    @Test
    public void cropKeepsTheCentre() {
        // With the flag true, the crop is taken across the height: half of 200 rows, centred, is
        // rows 50 to 149, exactly the green stripe, so both checked corners are green.
        Bitmap portrait = BitmapHelper.cropBitmap(stripes(), 0.5f, true);
        assertEquals(40, portrait.getWidth());
        assertEquals(100, portrait.getHeight());
        assertEquals(Color.GREEN, portrait.getPixel(0, 0));
        assertEquals(Color.GREEN, portrait.getPixel(39, 99));

        // With the flag false, the same fraction applies to the width instead, 40 to 20, and the
        // height is kept.
        Bitmap landscape = BitmapHelper.cropBitmap(stripes(), 0.5f, false);
        assertEquals(20, landscape.getWidth());
        assertEquals(200, landscape.getHeight());
    }

    @Test
    public void resizeKeepsTheAspectRatioWithinTheBounds() {
        Bitmap big = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // 400×300 into a 100×100 bound scales by 0.25, giving 100×75.
        Bitmap resized = BitmapHelper.resizeBitmapKeepingAspectRatio(app, big, 100, 100, 0);
        assertEquals(100, resized.getWidth());
        assertEquals(75, resized.getHeight());

        // The bound is met before the turn: 400×300 into 200×1000 scales by 0.5 to 200×150, and
        // the 90-degree rotation then swaps it to 150×200.
        Bitmap turned = BitmapHelper.resizeBitmapKeepingAspectRatio(app, big, 200, 1000, 90);
        assertEquals(150, turned.getWidth());
        assertEquals(200, turned.getHeight());

        // The height limit wins here: 50/300 scales the width of 400 to 66.67, which is cut down
        // to 66.
        Bitmap wide = BitmapHelper.resizeBitmapKeepingAspectRatio(app, big, 200, 50, 0);
        assertEquals(66, wide.getWidth());
        assertEquals(50, wide.getHeight());

        Bitmap small = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40×30 image already inside the bound is only turned, to 30×40, and not scaled up.
        Bitmap smallTurned = BitmapHelper.resizeBitmapKeepingAspectRatio(app, small, 100, 100, 90);
        assertEquals(30, smallTurned.getWidth());
        assertEquals(40, smallTurned.getHeight());
    }

    @Test
    public void stringRoundTripGivesTheSameSize() {
        Bitmap back = BitmapHelper.stringToBitmap(BitmapHelper.bitmapToString(stripes()));
        assertEquals(40, back.getWidth());
        assertEquals(200, back.getHeight());
        // Row 190 lies in the blue stripe, so the checked pixel keeps its colour through the round
        // trip, not just the size.
        assertEquals(Color.BLUE, back.getPixel(10, 190));
        assertNull(BitmapHelper.stringToBitmap("not a picture"));
    }
}
