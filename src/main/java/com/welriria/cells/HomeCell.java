/*
 * Base view for home-screen tiles built from a configuration Dictionary. The layout constructor
 * inflates the subclass layout, looks up the shared child views by id, and resolves the
 * background, icon tint and text tint from the dictionary or from class-wide defaults before any
 * subclass code runs. Subclasses then call setTitle, setImage and setBackgroundImage to fill in
 * content. They may override update, resume and unregister to refresh on broadcasts, adding their
 * own actions to filter before registering receiver.
 */
package com.welriria.cells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;

import common.ClickRunnable;

import java.util.Date;

import app.main.BaseActivity;

import app.lifts.AppUtils;
import app.lifts.EventLoader;

import views.RoundedOutlineProvider;

public abstract class HomeCell extends RelativeLayout {

    /**
     * The activity that shows the cells. formatTitle uses its pages when a cell has no title text
     * of its own.
     */
    public static BaseActivity hostActivity = null;
    /**
     * Class-wide styling read by every cell. Null typefaces are skipped where they are read, while
     * these colors are used as they stand, so a zero color is applied as is.
     */
    public static Typeface overlayFace = null;
    public static Typeface standardFace = null;
    public static Typeface titleFace = null;
    public static int foregroundColor = 0;
    public static int tileColor = 0;
    public static int valueColor = 0;
    public static final String kHomeAction = "action";
    public static final String kHomeCellType = "cellType";
    public static final String kHomeCellBackgroundImage = "cellBackgroundImage";
    public static final String kHomeCellBackgroundRounded = "cellBackgroundRounded";
    public static final String kHomeCellBackgroundColor = "cellBackgroundColor";
    public static final String kHomeCellTintColor = "cellTintColor";
    public static final String kHomeCellTextTintColor = "cellTextTintColor";
    public static final String kHomeCellTitle = "title";
    public static final String kHomeCellShortName = "shortName";
    public static final String kHomeCellBoldTitle = "boldTitle";
    public static final String kHomeCellBottomTitle = "bottomTitle";
    public static final String kHomeCellWidthMultiple = "widthMultiple";
    public static final String kHomeCellTitleSize = "smallSize";
    public static final String kHomeCellTitleLeft = "titleLeft";
    public static final String kHomeCellTextLines = "textLines";
    public static final String kHomeCellSubtitle = "subtitle";
    public static final String kHomeCellSubtitle2 = "subtitle2";
    public static final String kHomeCellImage = "image";
    public static final String kHomeCellExtraImage = "extraImage";
    public static final String kHomeCellImageModeFit = "imageModeFit";
    public static final String kHomeCellKeepIconColor = "keepIconColor";
    public static final String kHomeCellTitleBackgroundImage = "titleBackgroundImage";
    public static final String kHomeCellTitleBackgroundColor = "titleBackgroundColor";
    public static final String kHomeCellDetailText = "detailText";
    public static final String kHomeCellOverlayTitle = "overlayTitle";
    public static final String kHomeCellHideTitle = "hideTitle";
    /**
     * Drawable id used behind cells that have neither a background color nor an image of their
     * own; 0 makes the constructor fall back to tileColor.
     */
    public static int defaultBackgroundImage = 0;

    /**
     * Prefers homecell_summer when resort.summer is set, and uses homecell if that lookup gives 0
     * or it is not summer; a 0 id is treated as a missing drawable.
     */
    public static void setDefaultBackground() {
        defaultBackgroundImage = 0;
        if (TappedApp.resort.summer)
            defaultBackgroundImage = TappedApp.getDrawableResourceId("homecell_summer");
        if (defaultBackgroundImage == 0)
            defaultBackgroundImage = TappedApp.getDrawableResourceId("homecell");
    }

    /**
     * Created for every cell, but only subclasses that register it with the notifier, using
     * filter, receive broadcasts through it.
     */
    protected BroadcastReceiver receiver = new ClickRunnable(this, 15);
    protected IntentFilter filter;

    /**
     * These are looked up by id after inflation and stay null when the subclass layout lacks that
     * id. The background logic below uses a null backgroundImageView to decide whether the cell
     * itself gets the background.
     */
    public Dictionary dictionary;
    public TextView title;
    public TextView bottomTitle;
    public ImageView  imageView;
    public ImageView backgroundImageView;
    public Button button;


    /**
     * The icon tint comes from cellTintColor or foregroundColor, and textTintColor copies it when
     * cellTextTintColor is absent.
     */
    public int tintColor;
    public int textTintColor;

    /**
     * Sets up no layout, dictionary or filter, so methods that read them cannot be used on such a
     * cell.
     */
    public HomeCell(Context context) {
        super(context, null, 0);
    }

    public HomeCell(Context context, int layoutId, Dictionary _dictionary) {
        super(context, null, 0);

        LayoutInflater.from(context).inflate(layoutId, this);
        // .appToForeground is the base action; subclasses append theirs before registering
        // receiver.
        filter = new IntentFilter(".appToForeground");
        dictionary = _dictionary;
        title = findViewById(R.id.title);
        bottomTitle = findViewById(R.id.bottomTitle);
        imageView = findViewById(R.id.cellImage);
        backgroundImageView = findViewById(R.id.cellBackgroundImage);
        button = findViewById(R.id.cellButton);

        if (dictionary.getBoolean(HomeCell.kHomeCellBackgroundRounded)) {
            setOutlineProvider(new RoundedOutlineProvider(this, 1));
            setClipToOutline(true);
        }

        // An explicit cellBackgroundColor wins. Otherwise the cell background is set only when the
        // layout has no separate background image view, trying the named cellBackgroundImage, then
        // defaultBackgroundImage, then tileColor.
        if (dictionary.get(kHomeCellBackgroundColor) != null) {
            int bg = AppUtils.parseColor(dictionary.getString(kHomeCellBackgroundColor));
            setBackgroundColor(bg);
        } else if (backgroundImageView == null) {
            if (dictionary.get(kHomeCellBackgroundImage) != null) {
                setBackgroundResource(TappedApp.getDrawableResourceId(dictionary.getString(kHomeCellBackgroundImage)));
            }
            else if (defaultBackgroundImage != 0)
                setBackgroundResource(defaultBackgroundImage);
            else
                setBackgroundColor(tileColor);
        }
        if (dictionary.get(HomeCell.kHomeCellTintColor) != null) {
            tintColor = AppUtils.parseColor(dictionary.getString(kHomeCellTintColor));
        } else {
            tintColor = foregroundColor;
        }

        if (dictionary.get(HomeCell.kHomeCellTextTintColor) != null) {
            textTintColor = AppUtils.parseColor(dictionary.getString(kHomeCellTextTintColor));
        }
        else
            textTintColor = tintColor;
        // Runs after both tints are resolved, so every TextView under the homeCell view receives
        // the final textTintColor.
        setTextTint(findViewById(R.id.homeCell));
    }

    public void init(Context context) {
    }

    /**
     * titleKey is the dictionary key that holds the title text.
     */
    public void formatTitle(TextView titleToFormat, String titleKey){
        // hideTitle removes the title from layout and skips all the formatting below.
        if (dictionary.getBoolean(kHomeCellHideTitle)) {
            titleToFormat.setVisibility(GONE);
        }
        else {
            // Over a background image, the title gets either a solid titleBackgroundColor or a
            // shadow whose radius is half the text size, so 40px text gets a 20px shadow tinted
            // from textTintColor.
            if (backgroundImageView != null) {
                String titleBackground = dictionary.getString(kHomeCellTitleBackgroundColor);
                if (titleBackground != null)
                    titleToFormat.setBackgroundColor(AppUtils.parseColor(titleBackground));
                else
                    titleToFormat.setShadowLayer(titleToFormat.getTextSize() / 2, 0, 0, AppUtils.shadowColor(textTintColor));
            }
            titleToFormat.setGravity(dictionary.getBoolean(kHomeCellTitleLeft) ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            if (titleFace != null)
                titleToFormat.setTypeface(titleFace);

            // Auto-sizing is switched off first because, while it is on, TextView ignores a fixed
            // size set with setTextSize.
            if (dictionary.map.containsKey(kHomeCellTitleSize)) {
                float titleSize = dictionary.getFloat(kHomeCellTitleSize);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(titleToFormat, 0);
                titleToFormat.setTextSize(titleSize);
            }
            // Passing null with BOLD selects the default bold face, which replaces any titleFace
            // set above.
            if (dictionary.getBoolean(HomeCell.kHomeCellBoldTitle))
                titleToFormat.setTypeface(null, Typeface.BOLD);

            // fall back to the title of the page linked to this cell
            String titleText;
            if (dictionary.get(titleKey) != null)
                titleText = dictionary.getString(titleKey);
            else {
                // hostActivity must be set before a cell without its own title is built.
                Dictionary explainPage = hostActivity.findExplainPage(dictionary);
                titleText = explainPage != null ? explainPage.getString("fragmentTitle") : null;
            }
            titleToFormat.setText(titleText);

            // A textLines value of 0 or less means unlimited (Integer.MAX_VALUE), and a value of 2
            // allows two lines. Without the key, the title is kept to one line.
            if (dictionary.map.containsKey(kHomeCellTextLines)) {
                int lines = dictionary.getInt(kHomeCellTextLines);
                lines = lines > 0 ? lines : Integer.MAX_VALUE;
                titleToFormat.setMaxLines(lines);
            }
            else titleToFormat.setMaxLines(1);
            titleToFormat.setVisibility(VISIBLE);
        }
    }
    /**
     * Formats bottomTitle instead of title when bottomTitle is true, using shortName as the text
     * key, and returns the view it used.
     */
    public TextView setTitle() {
        TextView titleToUse = dictionary.getBoolean(HomeCell.kHomeCellBottomTitle) ? bottomTitle : title;
        formatTitle(titleToUse, HomeCell.kHomeCellShortName);
        return titleToUse;
    }

    /**
     * Recursive walk: TextViews get textTintColor, other ViewGroups are descended into, and all
     * other views are left unchanged.
     */
    public void setTextTint(ViewGroup viewGroup) {
        int n = viewGroup.getChildCount();
        for (int i=0; i < n; i++) {
            View sub = viewGroup.getChildAt(i);
            if (sub instanceof TextView) {
                TextView subText = (TextView)sub;
                subText.setTextColor(textTintColor);
            }
            else if (sub instanceof ViewGroup)
                setTextTint((ViewGroup)sub);
        }
    }

    /**
     * No-op by default. TrackerCellTall calls it with null for the first fill and again when its
     * broadcasts arrive.
     */
    public void update(Intent intent) {
    }

    /**
     * dateImage is replaced by a name built from today's date; if dayFormat yields "14", the name
     * becomes event14_w. A name with no drawable leaves the image untouched, and unless
     * keepIconColor is true the icon is tinted with tintColor.
     */
    public void setImage() {
        String imgName = dictionary.getString(HomeCell.kHomeCellImage);
        if (imgName != null) {
            if (imgName.equals("dateImage")) {
                imgName = String.format("event%s_w", EventLoader.getInstance().dayFormat.format(new Date()));
            }
            int imageId = TappedApp.getDrawableResourceId(imgName);
            if (imageId != 0) {
                imageView.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, imageId));
                if (!dictionary.getBoolean(HomeCell.kHomeCellKeepIconColor))
                    imageView.setColorFilter(tintColor);
            }
        }
    }

    /**
     * Does nothing when the name has no drawable, and it needs backgroundImageView to exist in the
     * layout.
     */
    public void setBackgroundImage(String name){
        int backImageId = TappedApp.getDrawableResourceId(name);
        if (backImageId != 0)
            backgroundImageView.setImageDrawable(ContextCompat.getDrawable(TappedApp.appContext, backImageId));
    }

    public void resume(){}
    public void unregister(){}
}
