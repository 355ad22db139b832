/*
 * Draws PositionIndicator under Robolectric's native graphics into bitmaps and reads pixels back.
 * It checks how the indicator measures five items and their gaps, and that it paints the selected
 * item with the selected drawable and the rest with the empty one. It also checks that items take
 * their size from the view's height when an exact size is imposed.
 */
package com.obrato.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.obrato.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PositionIndicatorTest {

    @Test
    public void measuresItsItemsAndDrawsTheSelectedOneOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Plain pixel sizes keep the arithmetic exact: items are 10 px, gaps 4 px, with 3 px of
        // padding above and 2 px below.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gapSize, "4px")
                .addAttribute(R.attr.centered, "false")
                .addAttribute(R.attr.itemSize, "10px")
                .addAttribute(R.attr.selectedDrawable, "@color/green")
                .addAttribute(R.attr.emptyDrawable, "@color/white")
                .addAttribute(android.R.attr.paddingLeft, "0px")
                .addAttribute(android.R.attr.paddingTop, "3px")
                .addAttribute(android.R.attr.paddingBottom, "2px")
                .build();
        PositionIndicator indicator = new PositionIndicator(activity, attrs);
        // Positions count from zero, so the third item is the one drawn green.
        indicator.setCurrentPosition(2);

        // With no size imposed, the view reports the size its items need.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        indicator.measure(unspecified, unspecified);
        // Five items and the four gaps between them: 50 + 16 = 66 px.
        assertEquals(5 * 10 + 4 * 4, indicator.getMeasuredWidth());
        // One item's height plus the vertical padding: 10 + 3 + 2 = 15 px.
        assertEquals(10 + 3 + 2, indicator.getMeasuredHeight());

        indicator.layout(0, 0, indicator.getMeasuredWidth(), indicator.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        int green = activity.getResources().getColor(R.color.green);
        int white = activity.getResources().getColor(R.color.white);
        // Items repeat every 14 px (item plus gap), so i × 14 + 5 is the middle of item i, and y =
        // 8 is its middle row below the 3 px top padding. The later gap check at x = 2 × 14 + 12 =
        // 40 lands in the gap from 38 to 41 after the selected item.
        for (int i = 0; i < 5; i++) {
            assertEquals("item " + i, i == 2 ? green : white, bitmap.getPixel(i * 14 + 5, 3 + 5));
        }
        // The gaps between items stay empty.
        assertEquals(0, bitmap.getPixel(2 * 14 + 12, 3 + 5));
    }

    @Test
    public void itemsFollowTheGivenHeightAfterTheLeftPadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only alpha is checked below, so the drawables' colours do not matter here; the left
        // padding is 6 px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.gapSize, "4px")
                .addAttribute(R.attr.itemSize, "10px")
                .addAttribute(R.attr.emptyDrawable, "@color/white")
                .addAttribute(android.R.attr.paddingLeft, "6px")
                .build();
        PositionIndicator indicator = new PositionIndicator(activity, attrs);
        // The exact height of 20 px is larger than the 10 px item size, and the checks below show
        // items growing to match it.
        indicator.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 200, 20);
        Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // x = 3 lies inside the left padding, so nothing is drawn there.
        assertEquals(0, bitmap.getPixel(3, 10));
        for (int i = 0; i < 5; i++) {
            // Each item starts after the 6 px padding and repeats every 24 px: a 20 px item plus a
            // 4 px gap.
            int left = 6 + i * 24;
            assertEquals("item " + i, 255, Color.alpha(bitmap.getPixel(left + 1, 10)));
            // The item is opaque at x = left + 18 and y = 18, which a 10 px item could not reach,
            // so the drawn size comes from the height.
            assertEquals("item " + i, 255, Color.alpha(bitmap.getPixel(left + 18, 18)));
            // x = left + 22 falls inside the 4 px gap that runs from left + 20 to left + 23.
            assertEquals("gap " + i, 0, bitmap.getPixel(left + 22, 10));
        }
    }
}
