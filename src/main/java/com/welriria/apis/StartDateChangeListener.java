/*
 * Keeps the end date from falling before the start date. Each change to the start picker sets the
 * end picker's minimum to the start picker's date.
 */
package com.welriria.apis;

import android.widget.DatePicker;

import app.lifts.AppUtils;

public final class StartDateChangeListener implements DatePicker.OnDateChangedListener {

    public final LeaderboardFragment leaderboard;

    public StartDateChangeListener(LeaderboardFragment leaderboard) {
        this.leaderboard = leaderboard;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Reads the start picker itself instead of the callback arguments. The +1 turns its
        // 0-based month into the 1-based month makeDate expects.
        this.leaderboard.endPicker.setMinDate(
            AppUtils.makeDate(
                leaderboard.startPicker.getDayOfMonth(),
                leaderboard.startPicker.getMonth() + 1,
                leaderboard.startPicker.getYear()
            ).getTime()
        );
    }

}
