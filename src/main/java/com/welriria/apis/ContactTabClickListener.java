/*
 * Handles a tap on a contact tab button. It walks the controller's BUTTON_IDS, selects only the
 * tapped button and deselects the rest, and saves the tag at the tapped button's position under
 * "showContactsTag". It then has the controller rebuild its contact display and redraws the map.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import app.lifts.AppPrefs;

public final class ContactTabClickListener implements View.OnClickListener {

    public final VillageScrollViewController controller;
    public final View container;
    public final ArrayList tags;

    public ContactTabClickListener(VillageScrollViewController controller, View view, ArrayList tags) {
        this.controller = controller;
        this.container = view;
        this.tags = tags;
    }

    @Override
    public final void onClick(View v) {
        Button button;
        String tag;
        // i advances with x, so tags must have an entry at each position whose button can be
        // tapped.
        int i = 0;
        int[] kButtonIds = VillageScrollViewController.BUTTON_IDS;
        int length = kButtonIds.length;
        for (int x = 0; x < length;) {
            button = (Button) container.findViewById(kButtonIds[x]);
            if (button.getId() == v.getId()) {
                button.setSelected(true);
                tag = (String) tags.get(i);
                AppPrefs.putString("showContactsTag", tag);
            } else {
                button.setSelected(false);
            }
            x++;
            i++;
        }
        // This runs even when no button matched, and in that case the stored tag is left
        // unchanged.
        this.controller.configureContactDisplay();
        this.controller.mapView.invalidate();
    }
}
