/*
 * Dialog button handler that stores its interval on the tracker as pendingInterval, then opens the
 * system battery saver settings screen.
 */
package app.lifts;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.welriria.app.TappedApp;

public final class BatterySaverClickListener implements DialogInterface.OnClickListener {

    public final GpsTracker tracker;
    public final int interval;

    public BatterySaverClickListener(GpsTracker tracker, int interval) {
        this.tracker = tracker;
        this.interval = interval;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        tracker.pendingInterval = this.interval;
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        // The settings screen is started from TappedApp.currentActivity, not from the dialog, so
        // that field must hold a live activity when the button is pressed.
        TappedApp.currentActivity.startActivity(intent);
    }
}
