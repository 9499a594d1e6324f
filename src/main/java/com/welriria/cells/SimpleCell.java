/*
 * Plain home cell that loads the simple layout, then sets its title and image through the
 * inherited helpers.
 */
package com.welriria.cells;

import android.content.Context;

import com.welriria.JAYPEAK.R;

import data.Dictionary;

public class SimpleCell extends HomeCell {
    public SimpleCell(final Context context) {
        super(context);
    }

    public SimpleCell(Context context, Dictionary settings) {
        super(context, R.layout.cell_simple, settings);
        setTitle();
        setImage();
    }
}
