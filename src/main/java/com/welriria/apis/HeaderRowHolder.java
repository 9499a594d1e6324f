/*
 * Binds section header rows in three modes chosen by tableType: 0 is a collapsible header whose
 * arrow image toggles its section, 1 is a fixed table header showing the controller's headerText
 * and image, and 2 is the conditions summary row of lifts and trails. Modes 0 and 1 read and write
 * state on the SectionedAdapter's controller, mainly the collapsibleSections flags and
 * lastClickTime, which all header rows of that controller share. Mode 2 takes its text from the
 * ConditionsLoader singleton.
 */
package com.welriria.apis;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.lifts.ConditionsLoader;
import data.Dictionary;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

public final class HeaderRowHolder extends BaseCellHolder {
    public final int tableType;
    public final TextView textView;
    public final View detailView;
    public final Object owner;

    /**
     * Type 1 gets the table layout and every other value gets the collapsible layout, with an
     * ImageView in both as detailView.
     */
    public HeaderRowHolder(SectionedAdapter list, int type) {
        super(list.controller, list.controller.vInflater.inflate(type != 1 ?
                        R.layout.listheader_collapsible : R.layout.listheader_table,
                list.controller.recyclerView, false));
        tableType = type;
        owner = list;
        View row = itemView;
        textView = (TextView) row.findViewById(R.id.headerText);
        detailView = (ImageView) row.findViewById(R.id.headerImage);

        // Table headers are not tappable; collapsible headers keep the action so onClick can
        // toggle them.
        if (tableType == 1) {
            setActionEnabled(false);
        }
    }

    /**
     * Conditions rows are always mode 2, and here both views are TextViews, which the default
     * branch of bind relies on when it casts detailView.
     */
    public HeaderRowHolder(ConditionsViewController controller) {
        super(controller, controller.vInflater.inflate(R.layout.listrow_conditions_lifts, controller.recyclerView, false));
        tableType = 2;
        owner = controller;
        View row = itemView;
        textView = (TextView) row.findViewById(R.id.v1_c_l);
        detailView = (TextView) row.findViewById(R.id.v2_c_l);
        row.setEnabled(false);
    }

    @Override
    public final void onClick(View v) {
        switch (tableType) {
            case 0: {
                long now = SystemClock.elapsedRealtime();
                SectionedAdapter list = (SectionedAdapter) owner;
                SectionedListFragment controller = list.controller;
                // The debounce is shared by the whole controller: a tap on any header within 1000
                // ms of the last accepted one is dropped, e.g. taps at 5000 ms and 5600 ms toggle
                // only once.
                if (now - controller.lastClickTime > 1000L) {
                    controller.lastClickTime = SystemClock.elapsedRealtime();
                    int section = currentItem().section;
                    boolean[] collapsible = controller.collapsibleSections;
                    // The stored flag is flipped, and true shows the up arrow exactly as bind
                    // does, so the icon stays in step with the flag.
                    boolean hide = !collapsible[section];
                    collapsible[section] = hide;
                    ImageView uiView = (ImageView) detailView;
                    int resId = hide ? R.drawable.up : R.drawable.down;
                    uiView.setImageResource(resId);
                    // The layout must be recomputed from the new flag before notifying, so the
                    // adapter reports the section's new row count.
                    list.computeLayout();
                    list.notifyDataSetChanged();
                }
                break;
            }
            // Only mode 0 handles taps here; other modes fall back to the base click handling.
            default:
                super.onClick(v);
        }
    }

    @Override
    public final void bind(IndexPath index) {
        SectionedAdapter list;

        switch (tableType) {
            case 0: {
                list = (SectionedAdapter) owner;
                SectionedListFragment controller = list.controller;
                // The arrow is drawn from the shared flag rather than holder state, so a recycled
                // holder shows the direction of the section it now binds.
                boolean visible = controller.collapsibleSections[index.section];
                String title = controller.titleForHeaderInSection(index.section);
                textView.setText(title);
                ((ImageView) detailView).setImageResource(visible ? R.drawable.up : R.drawable.down);
                break;
            }
            case 1: {
                list = (SectionedAdapter) owner;
                textView.setText(list.controller.headerText);
                // headerImage holds a drawable name that is resolved to a resource id at bind
                // time.
                int resourceId = TappedApp.getDrawableResourceId(list.controller.headerImage);
                ((ImageView) detailView).setImageResource(resourceId);
                break;
            }
            default: {
                ConditionsLoader loader = ConditionsLoader.getInstance();
                // The lifts line goes to textView; the detail line joins trails open and, outside
                // summer, trails groomed.
                String text = loader.liftsOpenText(" open");
                textView.setText(text);
                loader = ConditionsLoader.getInstance();
                Dictionary value = loader.liftsAndTrails.dictionaryForKey("trailsOpen");
                text = value.stringForKey("value");
                String trailsOpen = loader.formatTrails(text, " open");
                text = null;
                if (!TappedApp.resort.summer) {
                    loader = ConditionsLoader.getInstance();
                    value = loader.liftsAndTrails.dictionaryForKey("trailsGroomed");
                    text = value.stringForKey("value");
                    text = loader.formatTrails(text, " groomed");
                }
                // Either part may be null: when both are present they are joined with a comma, and
                // when only one is present it is shown alone, as in summer, where text stays null.
                if (trailsOpen != null) {
                    if (text != null) {
                        String summary = String.format("%s, %s", trailsOpen, text);
                        ((TextView) detailView).setText(summary);
                    }
                    else {
                        ((TextView) detailView).setText(trailsOpen);
                    }
                }
                else if (text != null) {
                    ((TextView) detailView).setText(text);
                }
                break;
            }
        }
    }
}
