/*
 * Base for header, footer and divider cells. Class-wide default background and tint colors are set
 * through the static setters, which must run before cells are built. Each constructor inflates its
 * layout into itself, starts from those defaults, and then lets hfBackgroundColor and hfTintColor
 * in the dictionary override them. The background is applied at once, while tintColor is left for
 * subclasses to use after super returns.
 */
package com.welriria.cells;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import data.Dictionary;

import app.main.BaseActivity;

import app.lifts.AppUtils;

public abstract class HeaderFooterCell extends RelativeLayout {
    public static Typeface typeface = null;
    public static int defaultBackgroundColor;
    public static int defaultTintColor;

    public static void setDefaultBackgroundColor(String colorDescription){
        if (colorDescription != null)
            defaultBackgroundColor = AppUtils.parseColor(colorDescription);
    }
    /**
     * A null description here resets the tint to HomeCell.foregroundColor, whereas the background
     * setter keeps its previous value on null.
     */
    public static void setDefaultTintColor(String colorDescription){
        if (colorDescription != null)
            defaultTintColor = AppUtils.parseColor(colorDescription);
        else
            defaultTintColor = HomeCell.foregroundColor;
    }

    public int tintColor;
    public int backgroundColor;

    public HeaderFooterCell(BaseActivity activity, int layoutId, Dictionary _dictionary) {
        super(activity, null, 0);
        LayoutInflater.from(activity).inflate(layoutId, this);
        tintColor = defaultTintColor;
        backgroundColor = defaultBackgroundColor;
        if (_dictionary != null) {
            String hfBackgroundColor = _dictionary.getString("hfBackgroundColor");
            if (hfBackgroundColor != null)
                backgroundColor = AppUtils.parseColor(hfBackgroundColor);
            String hfTintColor = _dictionary.getString("hfTintColor");
            if (hfTintColor != null)
                tintColor = AppUtils.parseColor(hfTintColor);
        }
        setBackgroundColor(backgroundColor);
    }

}
