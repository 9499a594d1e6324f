package com.welriria.apis;

import android.widget.PopupWindow;

import java.util.Date;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;

public final class DatePickerDismissListener implements PopupWindow.OnDismissListener {

    public final LeaderboardFragment dialog;

    public DatePickerDismissListener(LeaderboardFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss() {
        LeaderboardFragment dialog = this.dialog;
        Date startDate = AppUtils.makeDate(
            dialog.startPicker.getDayOfMonth(),
            dialog.startPicker.getMonth() + 1,
            dialog.startPicker.getYear()
        );

        // Both picker dates are stored as the custom range before the leaderboard is fetched.
        // Picker months are zero-based, hence +1.
        AppPrefs.putDate("leadCustomStartDate", startDate);
        Date endDate = AppUtils.makeDate(
            dialog.endPicker.getDayOfMonth(),
            dialog.endPicker.getMonth() + 1,
            dialog.endPicker.getYear()
        );
        AppPrefs.putDate("leadCustomEndDate", endDate);
        // The interval span is updated before the fetch starts.
        dialog.updateIntervalSpan(0, 0);
        LeaderboardManager.INSTANCE.fetchLeaderboard();
    }
}
