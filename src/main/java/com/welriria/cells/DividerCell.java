/*
 * Draws a divider line inside a header/footer cell. The constructor inflates a horizontal or
 * vertical line layout and colors the line with the cell's tint, and setSize then changes only the
 * line's thickness axis.
 */
package com.welriria.cells;

import android.view.View;
import android.view.ViewGroup;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;

import app.main.BaseActivity;

public final class DividerCell extends HeaderFooterCell {
    public final boolean horizontal;
    public final View line;
    public DividerCell(BaseActivity activity, Dictionary _dictionary, boolean _horizontal) {
        super(activity, _horizontal? R.layout.homedivider_hline : R.layout.homedivider_vline, _dictionary);
        line = findViewById(R.id.line);
        // tintColor is already resolved by the superclass constructor at this point, so a
        // dictionary hfTintColor applies to the line.
        line.setBackgroundColor(tintColor);
        horizontal = _horizontal;
    }
    /**
     * Thickness is in density-independent units: 2 at density 3 gives a 6-pixel height for a
     * horizontal line or a 6-pixel width for a vertical one.
     */
    public void setSize(float thickness){
        ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
        if (horizontal)
            layoutParams.height = (int)(thickness * TappedApp.density);
        else
            layoutParams.width = (int)(thickness * TappedApp.density);
        line.setLayoutParams(layoutParams);
    }
}
