/*
 * Shows up to five label/value rows of current conditions, one per entry in the settings' keys
 * list, and asks ConditionsLoader to word each key. The constructor binds the five row views,
 * hides rows beyond the key count, registers for settings-changed and conditions-updated
 * broadcasts, and fills the rows once. After that, update refills the rows, resume asks the loader
 * to refresh, and unregister stops listening.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;
import com.welriria.apis.SettingsFragment;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;

import app.lifts.ConditionsLoader;

public class ConditionsCell extends HomeCell {
    /**
     * Parallel arrays indexed by row: labels[j] and values[j] are the two halves of row j.
     */
    public TextView[] labels, values;

    public ConditionsCell(final Context context) {
        super(context);
        labels = new TextView[5];
        values = new TextView[5];
    }

    public ConditionsCell(Context context, Dictionary settings) {
        super(context, R.layout.cell_conditions, settings);

        // Both actions are added to the inherited filter before the registerReceiver call below,
        // so the registration covers them.
        filter.addAction(SettingsFragment.settingsChangedAction);
        filter.addAction(ConditionsLoader.CONDITIONS_UPDATED);

        labels = new TextView[5];
        values = new TextView[5];

        labels[0] = findViewById(R.id.leftLabel);
        values[0] = findViewById(R.id.rightLabel);
        labels[1] = findViewById(R.id.leftLabel1);
        values[1] = findViewById(R.id.rightLabel1);
        labels[2] = findViewById(R.id.leftLabel2);
        values[2] = findViewById(R.id.rightLabel2);
        labels[3] = findViewById(R.id.leftLabel3);
        values[3] = findViewById(R.id.rightLabel3);
        labels[4] = findViewById(R.id.leftLabel4);
        values[4] = findViewById(R.id.rightLabel4);

        DictionaryList keys = (DictionaryList)settings.getObject("keys");

        // Rows below the key count get the typeface and value colour. With three keys, rows 3 and
        // 4 are set to GONE, and update never makes them visible again.
        for (int j = 0; j < 5; j++)
            if (j < keys.items.size()) {
                if (standardFace != null) {
                    labels[j].setTypeface(standardFace);
                    values[j].setTypeface(standardFace);
                }
                values[j].setTextColor(valueColor);

            } else {
                labels[j].setVisibility(View.GONE);
                values[j].setVisibility(View.GONE);
            }

        setTitle();
        TappedApp.notifier.registerReceiver(receiver, filter);
        update(null);
    }

    @Override
    public void resume() {
        // Only calls refresh(false) on the shared loader; the rows change when update next runs.
        ConditionsLoader.getInstance().refresh(false);
    }

    @Override
    public void unregister() {
        TappedApp.notifier.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        int i = 0;
        // Rows are filled in key order. Keys after the fifth have no row and are skipped.
        for (Dictionary key : ((DictionaryList)dictionary.getObject("keys")).items) {
            if (i == labels.length)
                break;
            String value = ConditionsLoader.getInstance().describeItem(key);

            String label = ConditionsLoader.getInstance().cellLabel(key);
            // A key with no label shows its value in the label column and leaves the value column
            // empty.
            if (label == null || label.length() == 0) {
                label = value;
                value = "";
            }

            labels[i].setText(label);
            values[i].setText(value);
            i++;
        }

    }
}
