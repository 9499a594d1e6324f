/*
 * When the date popup closes, turns the leaderboard's start and end pickers into Dates and stores
 * them as the custom range. It then updates the interval span and fetches the leaderboard again.
 */
package com.welriria.apis;

import android.widget.PopupWindow;

import java.util.Date;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;

public final class DatePickerDismissListener implements PopupWindow.OnDismissListener {

    public final LeaderboardFragment leaderboard;

    public DatePickerDismissListener(LeaderboardFragment leaderboard) {
        this.leaderboard = leaderboard;
    }

    @Override
    public final void onDismiss() {
        // DatePicker months run 0 to 11, so the +1 gives makeDate a 1-based month, with arguments
        // in day, month, year order.
        Date startDate = AppUtils.makeDate(
            leaderboard.startPicker.getDayOfMonth(),
            leaderboard.startPicker.getMonth() + 1,
            leaderboard.startPicker.getYear()
        );

        AppPrefs.putDate("leadCustomStartDate", startDate);
        Date endDate = AppUtils.makeDate(
            leaderboard.endPicker.getDayOfMonth(),
            leaderboard.endPicker.getMonth() + 1,
            leaderboard.endPicker.getYear()
        );
        AppPrefs.putDate("leadCustomEndDate", endDate);
        // Both dates are stored before the span update and the fetch run.
        leaderboard.updateIntervalSpan(0, 0);
        LeaderboardManager.INSTANCE.fetchLeaderboard();
    }
}
