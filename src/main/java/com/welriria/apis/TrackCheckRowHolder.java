/*
 * Shows one run of the owning controller's log, taken from its "logRuns" list, with a checkbox
 * that writes the run's "trackEnabled" flag back into the log. bind builds the text from the run's
 * start time, duration, distance, drop and speeds, using a hiking format in summer and a ski-run
 * format otherwise. The checkbox listener edits the same run dictionary in place, so the log
 * object is the state shared between display and editing.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.lifts.AppUtils;
import data.Dictionary;
import data.DictionaryList;
import data.JsonDate;
import data.NumberValue;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

public final class TrackCheckRowHolder extends BaseCellHolder implements CompoundButton.OnCheckedChangeListener {
    public final TextView detailView;
    public final TextView labelView;
    public final CheckBox checkBox;
    public final LogDetailController owner;

    public TrackCheckRowHolder(LogDetailController listController) {
        super(listController, listController.vInflater.inflate(R.layout.listrow_checkbox_detail,
                listController.recyclerView, false));
        owner = listController;
        View row = itemView;
        labelView = (TextView) row.findViewById(R.id.textLabel);
        detailView = (TextView) row.findViewById(R.id.textDetail);
        checkBox = (CheckBox) row.findViewById(R.id.checkButton);
        checkBox.setOnCheckedChangeListener(this);
        setActionEnabled(false);
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean enabled) {
        // The row comes from currentItem() when the box changes, so the flag lands on the run this
        // holder is bound to.
        DictionaryList values = (DictionaryList) owner.log.objectForKey("logRuns");
        Dictionary run = (Dictionary) values.objectAtIndex(currentItem().row);
        NumberValue key = new NumberValue(enabled);
        run.setObjectForKey(key, "trackEnabled");
    }

    @Override
    public final void bind(IndexPath index) {
        DictionaryList values = (DictionaryList) owner.log.objectForKey("logRuns");
        Dictionary run = (Dictionary) values.objectAtIndex(index.row);
        double startTime = ((NumberValue) run.objectForKey("trackStartTime")).doubleValue;
        // The start time is converted through JsonDate and printed with the controller's time
        // format; every length below is formatted with the metric flag forced on.
        String timeZero = owner.timeFormat.format(JsonDate.toDate(startTime));
        double duration = ((NumberValue) run.objectForKey("trackDuration")).doubleValue;
        double distance = ((NumberValue) run.objectForKey("trackDistance")).doubleValue;
        double drop = ((NumberValue) run.objectForKey("trackDrop")).doubleValue;
        String avgSpeed, maxSpeed;
        // Summer labels show distance and an hours-and-minutes duration: the duration is cast to
        // whole seconds and then divided into minutes, e.g. 5430 gives 90 minutes, shown as "1 hr
        // 30 min".
        if (TappedApp.resort.summer) {
            String hike = String.format("%d (%s)  %s",
                    index.row + 1, timeZero, AppUtils.formatLength((float) distance, true));
            labelView.setText(hike);
            long time = (long) duration / 60L;
            long hours = time / 60L;
            long minutes = time % 60L;
            String info = String.format("%d hr %d min", hours, minutes);
            info = String.format("%s", info);
            detailView.setText(info);
        }
        else {
            float maxMps = (float) ((NumberValue) run.objectForKey("trackMaxSpeed")).doubleValue;
            if (maxMps > 0.0f) {
                // Speeds are multiplied by 3600/1000 before formatting, e.g. 10 becomes 36; a zero
                // or negative value shows a dash instead.
                maxSpeed = AppUtils.formatSpeed(maxMps * 3600.0f / 1000.0f);
            }
            else {
                maxSpeed = "——";
            }
            // With zero duration and zero distance the quotient is NaN, which fails the check and
            // also shows the dash.
            double averageMps = distance / duration;
            if (averageMps > 0.0d) {
                avgSpeed = AppUtils.formatSpeed((float) (averageMps * 3600.0d / 1000.0d));
            }
            else {
                avgSpeed = "——";
            }
            String lift = "";
            // When the run has a lift entry, its name leads the detail on a line of its own.
            if (run.objectForKey("tracklift") != null) {
                lift = String.format("From %s\n", ((Dictionary) run.objectForKey("tracklift")).objectForKey("name"));
            }
            String trace = String.format("%d (%s)  %s",
                    index.row + 1, timeZero, AppUtils.formatLength((float) drop, true));
            labelView.setText(trace);
            // When TappedApp.isReady is set the detail leaves out the speeds; otherwise it ends
            // with the average and the max, e.g. "2 min 5 sec, A (max B)" for a duration of 125.
            if (TappedApp.isReady) {
                long time = (long) duration;
                long minutes = time / 60L;
                long seconds = time % 60L;
                String info = String.format("%d min %d sec", minutes, seconds);
                info = String.format("%s%s", lift, info);
                detailView.setText(info);
            }
            else {
                long time = (long) duration;
                long minutes = time / 60L;
                long seconds = time % 60L;
                String info = String.format("%d min %d sec", minutes, seconds);
                info = String.format("%s%s, %s (max %s)", lift, info, avgSpeed, maxSpeed);
                detailView.setText(info);
            }
        }
        // setChecked comes last; when it changes the box, it triggers onCheckedChanged, which
        // writes the value back to the run at currentItem()'s row.
        checkBox.setChecked(((NumberValue) run.objectForKey("trackEnabled")).boolValue());
    }
}
