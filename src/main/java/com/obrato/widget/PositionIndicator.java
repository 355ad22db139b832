/*
 * Draws a horizontal row of max equal squares, using the selected drawable for the square at the
 * current position and the empty drawable for the rest. Size, gap, centering and both drawables
 * come from XML attributes, falling back to 10dp, 2dp, left alignment, white and red. onMeasure
 * requests enough width for every item, then resizes the items to the measured height. onDraw
 * shifts the canvas right by one item plus gap after each square.
 */
package com.obrato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.obrato.R;

/*
  widget for display position of item
 */
public class PositionIndicator extends View {

    /**
     * By default there are five items and the first one is selected.
     */
    private int max = 5;
    private int position = 0;
    private int itemSize;
    private int gapItemSize;
    private boolean centered;

    private Rect itemRect;
    private Drawable empty;
    private Drawable selected;

    public PositionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PositionIndicator, 0, 0);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension converts dp to pixels for the screen density; for example, 10dp at
        // density 2.0 gives 20px.
        final int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        final int defGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);

        try {
            itemSize = a.getDimensionPixelSize(R.styleable.PositionIndicator_itemSize, defSize);
            gapItemSize = a.getDimensionPixelSize(R.styleable.PositionIndicator_gapSize, defGap);
            centered = a.getBoolean(R.styleable.PositionIndicator_centered, false);
            selected = a.getDrawable(R.styleable.PositionIndicator_selectedDrawable);
            empty = a.getDrawable(R.styleable.PositionIndicator_emptyDrawable);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        if (empty == null) {
            empty = new ColorDrawable(Color.WHITE);
        }
        if (selected == null) {
            selected = new ColorDrawable(Color.RED);
        }

        // Bounds are set here and again in onMeasure; onDraw moves the canvas, not the bounds.
        empty.setBounds(0, 0, itemSize, itemSize);
        selected.setBounds(0, 0, itemSize, itemSize);

        itemRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With max 5, itemSize 10, gap 2 and no padding, the minimum width is 50 + 8 = 58; a max
        // of 0 gives no gaps instead of a negative width.
        final int gapsWidth = max > 0 ? gapItemSize * (max - 1) : 0;
        final int minw = getPaddingLeft() + getPaddingRight() + itemSize * max + gapsWidth;
        final int w = resolveSize(minw, widthMeasureSpec);
        final int minh = itemSize + getPaddingBottom() + getPaddingTop();
        final int h = resolveSize(minh, heightMeasureSpec);
        setMeasuredDimension(w, h);

        // itemSize is replaced by the content height, so squares follow the view's actual height,
        // and later measures use this new size for the width.
        itemSize = h - getPaddingBottom() - getPaddingTop();
        empty.setBounds(0, 0, itemSize, itemSize);
        selected.setBounds(0, 0, itemSize, itemSize);

        itemRect.set(0, getPaddingTop(), itemSize, itemSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (centered) {
            final int contentWidth = itemSize*max + gapItemSize * (max-1) + getPaddingRight() + getPaddingLeft();
            // Example: a view width of 100 and a content width of 58 give offsetX 21, which is
            // added to the left padding already applied.
            final int offsetX = (getWidth() - contentWidth)/2;
            canvas.translate(offsetX, 0);
        }
        for (int i = 0; i < max; i++) {
            // A position outside 0 to max-1 leaves every item drawn as empty.
            if (position == i) {
                selected.draw(canvas);
            } else {
                empty.draw(canvas);
            }
            canvas.translate(itemSize + gapItemSize, 0);
        }
        // Restoring undoes both translations, so later drawing on this canvas is not shifted.
        canvas.restoreToCount(saveCount);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // invalidate only schedules a redraw of the squares.
        invalidate();
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setCurrentPosition(int position) {
        this.position = position;
        invalidate();
    }

}
