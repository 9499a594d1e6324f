/*
 * Simple tile whose title sits on a background chosen by titleBackgroundImage. Names containing
 * label_bgnd_rect use a shape drawable set directly as the title's background, optionally rounded
 * and recolored by titleBackgroundColor. Any other name is loaded into a separate titleBackground
 * image view and tinted with a color filter.
 */
package com.welriria.cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;

import app.lifts.AppUtils;

public class SimpleSimpleCell extends HomeCell {
    /**
     * Looked up only in the image branch, so it stays null when a label_bgnd_rect style is used.
     */
    ImageView titleBackground;

    public SimpleSimpleCell(Context context){
        super(context);
    }

    public SimpleSimpleCell(Context context, Dictionary _dictionary){
        super(context, R.layout.cell_simple_simple, _dictionary);
        setTitle();

        String titleBackgroundImageName = _dictionary.getString(HomeCell.kHomeCellTitleBackgroundImage);
        if (titleBackgroundImageName.contains("label_bgnd_rect")) {
            // The cast relies on background_text_simple being a shape drawable. The rounded
            // variant's 8dp radius becomes 16px at density 2.
            GradientDrawable backRect = (GradientDrawable)ContextCompat.getDrawable(TappedApp.appContext, R.drawable.background_text_simple);
            if ("label_bgnd_rectround".equals(titleBackgroundImageName)) { // rounded variant gets an 8dp corner radius
                backRect.setCornerRadius(8 * TappedApp.density);
            }
            if (dictionary.map.containsKey(HomeCell.kHomeCellTitleBackgroundColor)){
                int bg = AppUtils.parseColor(_dictionary.getString(HomeCell.kHomeCellTitleBackgroundColor));
                backRect.setColor(bg);
            }
            title.setBackground(backRect);
        }
        else {
            titleBackground = findViewById(R.id.titleBackground);
            int backImageId = TappedApp.getDrawableResourceId(titleBackgroundImageName);
            // An id of 0 sets no drawable, clearing the view.
            titleBackground.setImageDrawable(backImageId > 0 ? ContextCompat.getDrawable(TappedApp.appContext, backImageId) : null);

            if (dictionary.map.containsKey(HomeCell.kHomeCellTitleBackgroundColor)) {
                int bg = AppUtils.parseColor(_dictionary.getString(HomeCell.kHomeCellTitleBackgroundColor));
                titleBackground.setColorFilter(bg);
            }
        }
    }
}
