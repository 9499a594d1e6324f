/*
 * Shows either a fixed background picture with a title, or a carousel that shows one randomly
 * chosen image from a list. A carousel disables the button, shows an image at once and is
 * rechecked on each resume, so its image changes at most once a minute. A fixed picture sets its
 * image and title once. With overlayTitle set, the title goes on an overlay text view instead of
 * the inherited title view.
 */
package com.welriria.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;

import java.util.Random;

import app.lifts.AppUtils;

public class PictureCell extends HomeCell {
    Random rand;
    /**
     * Time of the last image change in milliseconds. Zero means no image has been picked yet,
     * which forces the first pick.
     */
    long lastAdvance;
    TextView overlayTitle;
    DictionaryList carousel;

    public PictureCell(final Context context) {
        super(context);
    }

    public PictureCell(Context context, Dictionary settings) {
        super(context, R.layout.cell_picture, settings);

        overlayTitle = findViewById(R.id.overlayTitle);
        if (overlayFace != null)
            overlayTitle.setTypeface(overlayFace);

        if (settings.getBoolean("imageModeFit"))
            backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        carousel = (DictionaryList)settings.getObject("carousel");
        if (carousel != null) {
            button.setEnabled(false);
            rand = new Random();
            checkAdvance();
            TappedApp.notifier.registerReceiver(receiver, filter);
        } else {
            setBackgroundImage(settings.getString("image"));
            setTitle();
        }
    }

    public void checkAdvance()
    {
        // A resume 45 s after the last change keeps the image; one at 61 s picks again. The pick
        // is random and can repeat the current image. The carousel list must be non-empty for
        // nextInt.
        if (lastAdvance == 0 || (System.currentTimeMillis() - lastAdvance) > 60 * 1000) {
            int i = rand.nextInt(carousel.items.size());
            setBackgroundImage(carousel.get(i).toString());
            lastAdvance = System.currentTimeMillis();
        }
    }

    @Override
    public void resume()
    {
        // Only a carousel has images to advance through
        if (carousel != null)
            checkAdvance();
    }

    @Override
    public TextView setTitle()
    {
        if (dictionary.getBoolean("overlayTitle")) {
            overlayTitle.setVisibility(View.VISIBLE);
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

    @Override
    public void unregister() {
        TappedApp.notifier.unregisterReceiver(receiver);
    }
}
