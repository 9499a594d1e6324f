/*
 * Shows one lift's status, chosen by liftID from the shared LiftStatusLoader, next to the loader's
 * open-lift count. The constructor binds the views, sets the generic status image, applies fonts
 * and colours, registers for the lifts-updated broadcast and calls update once. update looks the
 * lift up again on every call, resume asks the loader to refresh, and unregister stops listening.
 */
package com.welriria.cells;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;
import data.NumberValue;

import app.lifts.LiftStatusLoader;

public class LiftsCell extends HomeCell {
    /**
     * Settings key for a name that overrides the lift's own name in update.
     */
    public static final String
            kHomeCellLiftName = "liftName"
    ;

    public TextView liftCount, liftName, liftStatus, countCaption;

    private ImageView statusImage;

    public LiftsCell(final Context context) {
        super(context);
    }

    public LiftsCell(Context context, Dictionary settings) {
        super(context, R.layout.cell_lifts, settings);

        filter.addAction(LiftStatusLoader.liftsUpdatedAction);

        liftCount = findViewById(R.id.liftCount);
        countCaption = findViewById(R.id.countCaption);
        liftName = findViewById(R.id.liftName);
        liftStatus = findViewById(R.id.liftStatus);
        statusImage = findViewById(R.id.statusImage);
        statusImage.setImageResource(R.drawable.generic);

        setTitle();

        if (standardFace != null) {
            liftCount.setTypeface(standardFace);
            countCaption.setTypeface(standardFace);
            liftName.setTypeface(standardFace);
            liftStatus.setTypeface(standardFace);
        }
        countCaption.setTextColor(valueColor);
        liftCount.setTextColor(valueColor);
        liftStatus.setTextColor(valueColor);

        setImage();

        TappedApp.notifier.registerReceiver(receiver, filter);
        update(null);
    }

    @Override
    public void resume() {
        LiftStatusLoader.getInstance().refresh(false);
    }

    @Override
    public void unregister() {
        TappedApp.notifier.unregisterReceiver(receiver);
    }

    @Override
    public void update(Intent intent) {
        Dictionary lift = LiftStatusLoader.getInstance().findLiftById(dictionary.getString("liftID"));
        String status;
        int legend;
        if (lift != null) {
            // The lift's numeric status is truncated to an int, which indexes both statusNames and
            // iconColors, so it must lie within both arrays.
            legend = (int)((NumberValue)lift.getObject("status")).value;
            status = LiftStatusLoader.statusNames[legend];
            liftName.setVisibility(View.VISIBLE);
            liftStatus.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
        }
        else {
            liftName.setVisibility(View.GONE);
            liftStatus.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
            // An unknown lift (e.g. before the lifts have loaded) hides its name, status and
            // image and uses legend 4 with "Unknown"; a later update shows them again.
            legend = 4;
            status = "Unknown";
        }

        // statusOnly reuses the count views: liftCount shows "Status:" in white, countCaption
        // shows the status name, and the status image is cleared.
        if (dictionary.getBoolean("statusOnly")) {
            liftCount.setTextColor(Color.WHITE);
            liftCount.setText("Status:");
            countCaption.setText(status);
            statusImage.setImageDrawable(null);
        } else {
            // The name comes from the settings' liftName, else from the lift's own name; with
            // neither, the text is set to null.
            String liftNameString = dictionary.getString("liftName");
            if (liftNameString == null && lift != null)
                liftNameString = lift.getString("name");

            liftName.setText(liftNameString);

            NumberValue openLiftCount = LiftStatusLoader.openLiftCount;
            if (openLiftCount != null) {
                // E.g. openLiftCount 7 and openCount 12 show "7/12" above "Open", and the lift's
                // status name below its name.
                liftCount.setText(String.format("%d/%d",(int)openLiftCount.value,LiftStatusLoader.getInstance().openCount));
                countCaption.setText("Open");
                liftStatus.setText(status);
            }
            else {
                // Without an open count, all three count texts are cleared, but the status image
                // is still tinted by legend.
                liftStatus.setText(null);
                liftCount.setText(null);
                countCaption.setText(null);
            }
            statusImage.setColorFilter(LiftStatusLoader.iconColors[legend]);
        }

    }
}
