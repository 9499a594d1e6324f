package com.welriria.apis;

import android.widget.DatePicker;

import app.lifts.AppUtils;

/**
 * Keeps the end picker from going earlier than the start picker's current date.
 */
public final class StartDateChangeListener implements DatePicker.OnDateChangedListener {

    public final LeaderboardFragment dialog;

    public StartDateChangeListener(LeaderboardFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The callback's arguments are ignored and the start picker is read directly. getMonth()
        // is zero-based, so June (5) is passed as 6.
        this.dialog.endPicker.setMinDate(
            AppUtils.makeDate(
                dialog.startPicker.getDayOfMonth(),
                dialog.startPicker.getMonth() + 1,
                dialog.startPicker.getYear()
            ).getTime()
        );
    }

}
