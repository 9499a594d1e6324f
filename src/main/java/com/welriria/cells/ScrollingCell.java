/*
 * Hosts a horizontal or vertical strip of child cells, one per entry in the buttons list, with
 * divider cells between them. Each child's class is looked up by name from its cellType or the
 * shared buttonType, falling back to SimpleCell, and its button gets a click listener tied to this
 * cell. update rebuilds the strip through setCells. For CamImageCell strips, update first resizes
 * the button list to the cam count, and the constructor registers for cams-updated broadcasts.
 * unregister passes down to every child before stopping this cell's own receiver.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.CamViewController;
import com.welriria.apis.WebViewController;
import com.welriria.app.TappedApp;
import com.welriria.core.ScrollingCellView;

import data.Dictionary;
import data.DictionaryList;
import data.NumberValue;

import java.util.ArrayList;

import app.lifts.CamManager;
import app.lifts.AppUtils;

public class ScrollingCell extends HomeCell {
    public static final String
            kHomeCellButtons = "buttons",
            kHomeCellButtonRelWidth = "buttonRelWidth",
            kHomeCellButtonWidth = "buttonWidth",
            kHomeCellButtonHeight = "buttonHeight",
            kHomeCellScrollVertical = "scrollVertical",
            kHomeCellButtonsFitWidth = "fitWidth",
            kHomeCellButtonsFitHeight = "fitHeight",
            kHomeCellLowerTitle = "lowerTitle",
            kHomeCellItemSeparation = "itemSeparation";

    /**
     * The child cells currently shown, in strip order. setCells replaces the whole list, and it is
     * null until the first build.
     */
    ArrayList<HomeCell> cells;
    public ScrollingCellView contentView;
    boolean isVertical;
    DictionaryList buttonArray;
    long lastClickTime;
    String allCellsType;

    public ScrollingCell(final Context context) {
        super(context);
    }

    public ScrollingCell(Context context, Dictionary settings) {
        // scrollVertical chooses the layout here and also sets isVertical, which is passed to each
        // divider.
        super(context, settings.getBoolean(kHomeCellScrollVertical) ? R.layout.cell_scrolling_vertical : R.layout.cell_scrolling, settings);

        TextView bottomText = findViewById(R.id.bottomTitle);

        contentView = findViewById(R.id.scrollContentView);

        if (settings.getObject("title") != null)
                formatTitle(title, "title");

        if (settings.getObject(kHomeCellLowerTitle) != null)
                formatTitle(bottomText, kHomeCellLowerTitle);

        // One parsed colour is used as the background of both the upper and lower title.
        if (settings.map.containsKey("titleBackgroundColor")) {
            int color = AppUtils.parseColor(settings.getString("titleBackgroundColor"));
            title.setBackgroundColor(color);
            bottomText.setBackgroundColor(color);
        }

        isVertical = settings.getBoolean(kHomeCellScrollVertical);
        buttonArray = (DictionaryList) settings.getObject(kHomeCellButtons);

        allCellsType = settings.getString("buttonType");
        if ("CamImageCell".equals(allCellsType)) {
            filter.addAction(CamManager.camsUpdatedAction);
            TappedApp.notifier.registerReceiver(receiver, filter);
        }

        update(null);
    }

    /**
     * Opens the page for a tapped child: a matching explain page if there is one, else the
     * emergency alert for the action "emergency", else a web view of its url and shortName. Any
     * other action opens nothing.
     */
    final void launchFragment(Dictionary settings) {
        int pageIndex = hostActivity.indexOfExplainPage(settings);
        Fragment fragment = null;

        if (pageIndex >= 0)
            fragment = hostActivity.createFragment((Dictionary) hostActivity.explainPages.get(pageIndex));
        else if (settings.getString("action") != null) {
            if (settings.getString("action").equals("emergency"))
                hostActivity.showEmergencyAlert();
        } else
            fragment = WebViewController.newInstance(settings.getString("url"), settings.getString("shortName"));

        // A cam strip button opens the cam list at its camIndex, as on the home screen.
        if (fragment instanceof CamViewController)
            ((CamViewController) fragment).currentPage = settings.getInt("camIndex");
        if (fragment != null)
            hostActivity.pushFragment(fragment);
    }

    private void setCells() {
        // The old cells stop listening before they are replaced.
        if (cells != null)
            for (HomeCell cell : cells)
                cell.unregister();
        contentView.removeAllViews();
        cells = new ArrayList<>(30);

        // Every cell after the first is preceded by a divider built from that cell's header, so
        // the children alternate cell, divider, cell.
        for (Dictionary cellSettings : buttonArray.items) {
            if (cells.size() > 0) {
                DividerCell divider = new DividerCell(hostActivity, (Dictionary) cellSettings.getObject("header"), isVertical);
                contentView.addView(divider);
            }

            try {
                String cellType = cellSettings.getString("cellType");
                if (cellType == null)
                    cellType = allCellsType;

                // Reflection needs a class in this package with a public (Context, Dictionary)
                // constructor. A name that does not resolve lands in the catch below.
                HomeCell cell = cellType == null ? new SimpleCell(hostActivity, cellSettings) :
                        (HomeCell) Class.forName("com.welriria.cells." + cellType)
                                .getConstructor(new Class[]{Context.class, Dictionary.class})
                                .newInstance(hostActivity, cellSettings);

                cell.button.setOnClickListener(new ScrollingCellClickListener(this, cellSettings));
                contentView.addCell(cell);
                cells.add(cell);
            } catch (Exception e) {
                // A button that fails to build is logged and left out of cells, with the divider
                // added before it.
                Log.e("++++", "Can't load scrolling buttons", e);
                if (cells.size() > 0)
                    contentView.removeViewAt(contentView.getChildCount() - 1);
            }

        } // for dictionaries

    }

    /**
     * Gives each divider the given separation as its size.
     */
    public void configureSeparator(float separation) {
        View v;
        // Each divider takes its line colour from the following cell: tinted when that cell has a
        // header, transparent otherwise. Relies on every divider being followed by a HomeCell.
        for (int i = 0, l = contentView.getChildCount(); i < l; i++) {
            v = contentView.getChildAt(i);
            if (v instanceof DividerCell) {
                Dictionary nextCell = ((HomeCell) contentView.getChildAt(i + 1)).dictionary;

                Dictionary header = (Dictionary) nextCell.getObject("header");

                DividerCell divider = (DividerCell) v;
                divider.line.setBackgroundColor(header == null ? Color.TRANSPARENT : tintColor);
                divider.setSize(separation);
            }
        }

    }

    @Override
    public void unregister(){
        for (HomeCell cell : cells)
            cell.unregister();

        TappedApp.notifier.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        // If we're doing CamImageCell buttonSettings, be sure we have a reasonable number to show
        if ("CamImageCell".equals(allCellsType)) {
            // If we don't have enough settings to display, replicate the default exemplar.
            int cams = CamManager.getInstance().cams.items.size();
            // At least two cam buttons are kept, even when there are fewer cams.
            cams = Math.max(cams,2);

            // Padding copies the first button and sets each copy's camIndex to its position, so
            // one button and four cams append copies with camIndex 1, 2 and 3. This needs at least
            // one button to copy. Extra buttons are trimmed from the end, so the first ones keep
            // their settings.
            while (buttonArray.items.size() < cams) {
                Dictionary copy = (Dictionary) buttonArray.get(0).copy();
                copy.putValue(new NumberValue(buttonArray.items.size()), "camIndex");
                buttonArray.add(copy);
            }

            // Now, if we have too many, remove them
            while (buttonArray.items.size() > cams)
                buttonArray.removeAt(buttonArray.items.size() - 1);

            // Remove the title from each
            for (Dictionary setting: buttonArray.items)
                setting.remove("shortName");
        }

        // Every update rebuilds all the children, even when the button list has not changed.
        setCells();
    }
}
