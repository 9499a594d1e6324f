/*
 * Builds a call-to-action cell from its background image setting, title and image. When
 * overlayTitle is set, the title is drawn on an overlay text view instead of the inherited title
 * view.
 */
package com.welriria.cells;

import android.content.Context;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;

import data.Dictionary;

import app.lifts.AppUtils;

public class CTACell extends HomeCell {
    TextView overlayTitle;

    public CTACell(final Context context) {
        super(context);
    }

    public CTACell(Context context, Dictionary settings) {
        super(context, R.layout.cell_cta, settings);
        overlayTitle = findViewById(R.id.overlayTitle);
        if (overlayFace != null)
            overlayTitle.setTypeface(overlayFace);

        setBackgroundImage(settings.getString("cellBackgroundImage"));
        setTitle();
        setImage();
    }

    @Override
    public TextView setTitle()
    {
        // The overlay text is shortName, else the fragmentTitle of the matching explain page, else
        // empty. smallSize overrides the text size, and the shadow radius is half the resulting
        // size, so 20 px text gets a 10 px shadow.
        if (dictionary.getBoolean("overlayTitle")) {
            String title = dictionary.getString("shortName");
            if (title != null)
                overlayTitle.setText(title);
            else {
                Dictionary explain = hostActivity.findExplainPage(dictionary);
                overlayTitle.setText(explain != null ? explain.getString("fragmentTitle") : null);
            }
            if (dictionary.map.containsKey("smallSize"))
                overlayTitle.setTextSize(dictionary.getFloat("smallSize"));
            overlayTitle.setShadowLayer(overlayTitle.getTextSize() / 2, 0, 0, AppUtils.shadowColor(textTintColor));
        }
        else
            return super.setTitle();

        // Returns null on the overlay path; only the inherited path returns a title view.
        return null;
    }
}
