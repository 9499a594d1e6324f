/*
 * Lays out the home tiles in one pass down the children. setViews must run before measuring: it
 * maps every cell dictionary to its section and reads the spacings. onMeasure then groups
 * neighbouring children of the same section into rows and stores each child's rectangle in frames,
 * and onLayout only places children at those rectangles.
 */
package com.welriria.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.IdentityHashMap;

import data.ConfigItem;
import data.Dictionary;
import data.DictionaryList;

/**
 * The home tiles on a grid. A child whose tag is a cell of a home section joins the row of that
 * section's other cells; any other child (a header or divider) takes a whole row at its own height.
 * The cells of a row share its width by their "widthMultiple" (1 by default). A row is
 * "cellHeight" dp high (100 by default), or "relHeight" times the width, at most "maxHeight" dp,
 * and stretched by scale. The home's "insets", "itemSpacing" and "itemSeparation" (dp, 8 by
 * default) are its margin, the gap between cells and the gap between rows.
 */
public class HomeView extends ViewGroup {
    /** Stretch of the rows so that the home fills its parent (HomeViewPreDrawListener). */
    public float scale = 1;
    /** Thickness in dp of a line between sections that gives none. */
    public int defaultSize = 1;
    /**
     * Keyed by object identity, because Dictionary.equals compares contents: two cells with the
     * same settings would share one key in a HashMap. A child's tag must be the very cell object
     * from the home.
     */
    private final IdentityHashMap<Object, Dictionary> sectionOfCell = new IdentityHashMap<>();
    private Rect[] frames = new Rect[0];
    private int insets, itemSpacing, itemSeparation;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViews(Dictionary home) {
        sectionOfCell.clear();
        for (ConfigItem section : ((DictionaryList) home.get("sections")).items) {
            for (ConfigItem cell : ((Dictionary) section).getList("cells").items) {
                sectionOfCell.put(cell, (Dictionary) section);
            }
        }
        // Dp values are converted with the display density and truncated; for example, 8 dp at
        // density 2.625 gives 21 px.
        insets = pixels(home, "insets", 8);
        itemSpacing = pixels(home, "itemSpacing", 8);
        itemSeparation = pixels(home, "itemSeparation", 8);
        // Reset so that a new home is first measured without stretch.
        scale = 1;
    }

    private int pixels(Dictionary dictionary, String key, float defaultDp) {
        float dp = dictionary.get(key) != null ? dictionary.getFloat(key) : defaultDp;
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - 2 * insets;
        int count = getChildCount();
        frames = new Rect[count];
        int y = insets;
        for (int i = 0; i < count; ) {
            // Only neighbouring children form a row, so a section's cells must be consecutive
            // children; a section whose cells are split by another child gives two rows.
            Dictionary section = sectionOfCell.get(getChildAt(i).getTag());
            if (section == null) {
                View child = getChildAt(i);
                // The width is exactly the inner width. A fixed layout height is kept, and other
                // heights are left to the child.
                child.measure(MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                                child.getLayoutParams().height));
                frames[i++] = new Rect(insets, y, insets + inner, y + child.getMeasuredHeight());
                y += child.getMeasuredHeight() + itemSeparation;
                continue;
            }
            int end = i;
            float weights = 0;
            // Collects the run of children that share this child's section and sums their width
            // multiples.
            while (end < count && sectionOfCell.get(getChildAt(end).getTag()) == section) {
                weights += widthMultiple(getChildAt(end++));
            }
            int height = rowHeight(section, inner);
            // Gaps come off first, and the rest is split by weight. With inner 300, spacing 8 and
            // multiples 1, 1 and 2: share = (300 - 16) / 4 = 71, giving widths 71, 71 and 142.
            float share = (inner - (end - i - 1) * itemSpacing) / weights;
            float x = insets;
            for (; i < end; i++) {
                View child = getChildAt(i);
                // Each width is rounded separately, so a row can end a pixel or two away from the
                // right inset.
                int cellWidth = Math.round(share * widthMultiple(child));
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                frames[i] = new Rect((int) x, y, (int) x + cellWidth, y + height);
                x += cellWidth + itemSpacing;
            }
            y += height + itemSeparation;
        }
        // The last row's separation is taken back and the bottom inset added. With no children,
        // the height is the two insets.
        int height = count > 0 ? y - itemSeparation + insets : 2 * insets;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private static float widthMultiple(View cell) {
        Dictionary settings = (Dictionary) cell.getTag();
        return settings.get("widthMultiple") != null ? settings.getFloat("widthMultiple") : 1;
    }

    private int rowHeight(Dictionary section, int width) {
        float density = getResources().getDisplayMetrics().density;
        float height = section.get("relHeight") != null ? section.getFloat("relHeight") * width
                : (section.get("cellHeight") != null ? section.getFloat("cellHeight") : 100) * density;
        // The scale is applied before the cap, so maxHeight limits the stretched row. For example,
        // relHeight 0.5 on a width of 300 gives 150, scale 1.2 gives 180, and maxHeight 160 at
        // density 1 gives 160.
        height *= scale;
        if (section.get("maxHeight") != null) {
            height = Math.min(height, section.getFloat("maxHeight") * density);
        }
        return (int) height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children added since the last measure have no frame and are not placed until the next
        // measure.
        for (int i = 0; i < getChildCount() && i < frames.length; i++) {
            Rect frame = frames[i];
            getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
