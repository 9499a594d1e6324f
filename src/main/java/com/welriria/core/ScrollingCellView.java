/*
 * Lays out a strip's cells and dividers end to end along one axis and scrolls them with a drag.
 * Settings come from the nearest ScrollingCell ancestor, so the view must be attached under one
 * before cells are added or measured. Measuring sizes the dividers first and then gives every cell
 * one size. Layout packs children from 0, and scrollBy keeps the scroll offset within the packed
 * length. Touch handling takes the gesture away from the cells only once it moves farther than the
 * touch slop.
 */
package com.welriria.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.welriria.cells.HomeCell;
import com.welriria.cells.ScrollingCell;

import data.Dictionary;

/**
 * The strip of a ScrollingCell: its cells and the dividers between them in a row (or a column
 * when vertical), which a drag scrolls. The strip's settings size the cells: "buttonWidth" and
 * "buttonHeight" in dp, "buttonRelWidth" as a part of the strip's width, "fitWidth" or "fitHeight"
 * to share the strip's length; by default a cell is as long as the strip is thick. Its
 * "itemSeparation" is the thickness of the dividers.
 */
public class ScrollingCellView extends LinearLayout {
    /**
     * The system's scaled touch slop, in pixels: how far a finger must move before the gesture
     * counts as a drag.
     */
    private final int touchSlop;
    private float lastPosition;
    private boolean dragging;

    public ScrollingCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addCell(HomeCell cell) {
        addView(cell);
        ScrollingCell strip = strip();
        // Runs after each added cell, so the separator setting is applied once more for every new
        // cell.
        if (strip.dictionary.get(ScrollingCell.kHomeCellItemSeparation) != null) {
            strip.configureSeparator(strip.dictionary.getFloat(ScrollingCell.kHomeCellItemSeparation));
        }
    }

    private ScrollingCell strip() {
        ViewParent parent = getParent();
        // Walks up from the direct parent and stops at the first ScrollingCell.
        while (!(parent instanceof ScrollingCell)) {
            parent = parent.getParent();
        }
        return (ScrollingCell) parent;
    }

    private boolean vertical() {
        return getOrientation() == VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Dictionary settings = strip().dictionary;
        float density = getResources().getDisplayMetrics().density;
        int cells = 0, dividers = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HomeCell) {
                cells++;
            } else {
                // Dividers are exact across the strip and free along it, and their lengths add up
                // so the fitted cells can share what is left.
                child.measure(vertical() ? exactly(width) : unspecified(), vertical() ? unspecified() : exactly(height));
                dividers += vertical() ? child.getMeasuredHeight() : child.getMeasuredWidth();
            }
        }
        // A missing setting reads as 0 through getFloat, and 0 means unset. The order is a fixed
        // dp size first, then a part of the width, then a fit, then a square as long as the strip
        // is thick.
        float buttonWidth = settings.getFloat(ScrollingCell.kHomeCellButtonWidth) * density;
        float buttonHeight = settings.getFloat(ScrollingCell.kHomeCellButtonHeight) * density;
        float relWidth = settings.getFloat(ScrollingCell.kHomeCellButtonRelWidth) * width;
        int cellWidth, cellHeight;
        if (vertical()) {
            cellWidth = (int) (buttonWidth > 0 ? buttonWidth : relWidth > 0 ? relWidth : width);
            cellHeight = (int) (buttonHeight > 0 ? buttonHeight
                    : settings.getBoolean(ScrollingCell.kHomeCellButtonsFitHeight) && cells > 0 ? (height - dividers) / cells : width);
        } else {
            cellHeight = (int) (buttonHeight > 0 ? buttonHeight : height);
            // Fitting uses integer division. With a width of 400, two 1 px dividers and 3 cells:
            // (400 - 2) / 3 = 132, leaving 2 px at the end.
            cellWidth = (int) (buttonWidth > 0 ? buttonWidth : relWidth > 0 ? relWidth
                    : settings.getBoolean(ScrollingCell.kHomeCellButtonsFitWidth) && cells > 0 ? (width - dividers) / cells : height);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HomeCell) {
                child.measure(exactly(cellWidth), exactly(cellHeight));
            }
        }
        // The strip keeps the sizes it was given, whatever the measure mode, and the cells may run
        // past them; the overflow is what scrolls.
        setMeasuredDimension(width, height);
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static int unspecified() {
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int position = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (vertical()) {
                child.layout(0, position, child.getMeasuredWidth(), position + child.getMeasuredHeight());
                position += child.getMeasuredHeight();
            } else {
                child.layout(position, 0, position + child.getMeasuredWidth(), child.getMeasuredHeight());
                position += child.getMeasuredWidth();
            }
        }
        // Re-clamps the current offset, since a new layout can make the strip shorter than the old
        // scroll position allows.
        scrollBy(0, 0);
    }

    /** Scrolls along the strip, no further than its ends. */
    @Override
    public void scrollBy(int x, int y) {
        int length = 0;
        for (int i = 0; i < getChildCount(); i++) {
            length += vertical() ? getChildAt(i).getMeasuredHeight() : getChildAt(i).getMeasuredWidth();
        }
        // With children 600 px long in a 400 px strip, max is 200; a scroll at 150 moved by 100
        // stops at 200.
        int max = Math.max(0, length - (vertical() ? getHeight() : getWidth()));
        int offset = Math.max(0, Math.min(max, (vertical() ? getScrollY() + y : getScrollX() + x)));
        // Only the strip's axis scrolls; the other offset is always 0.
        scrollTo(vertical() ? 0 : offset, vertical() ? offset : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float position = vertical() ? event.getY() : event.getX();
        // A new gesture clears dragging, so a tap passes on to the cell.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastPosition = position;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(position - lastPosition) > touchSlop) {
            dragging = true;
            lastPosition = position;
            // Once dragging, the ancestors are told not to take the gesture, so a scrolling parent
            // does not steal the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = vertical() ? event.getY() : event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moving the finger towards the start makes the delta positive, which scrolls the
            // content forwards and follows the finger.
            int delta = (int) (lastPosition - position);
            scrollBy(vertical() ? 0 : delta, vertical() ? delta : 0);
            lastPosition = position;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastPosition = position;
        }
        // Always claims the event, so the rest of a gesture that reaches here keeps coming to the
        // strip.
        return true;
    }
}
