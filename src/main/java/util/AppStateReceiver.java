/*
 * One receiver class serves two owners, told apart by kind. For any kind other than 13, every
 * broadcast, whatever its action, calls checkNotificationPermission on the activity. Kind 13
 * dispatches on the action to change the tracker's state.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.PowerManager;

import app.lifts.GpsTracker;
import app.main.BaseActivity;

/**
 * The app's state receiver. For an activity: a change of the app's notification block state or of
 * the settings refreshes the notification state. For the tracker (kind 13): battery level and
 * Battery Saver changes, and the stop and resume buttons of the suspend alert.
 */
public final class AppStateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public AppStateReceiver(BaseActivity activity) {
        // Kind 0 sends every broadcast down the activity path.
        this(activity, 0);
    }

    public AppStateReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // owner must be a BaseActivity for any kind other than 13 and a GpsTracker for 13, or the
        // cast throws.
        if (kind != 13) {
            ((BaseActivity) owner).checkNotificationPermission();
            return;
        }
        GpsTracker tracker = (GpsTracker) owner;
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Both extras default to -1, so an intent without them is ignored, and a zero scale is
            // never divided by. For example, level 45 on scale 100 stores 0.45.
            if (level >= 0 && scale > 0) {
                tracker.batteryLevel = (float) level / scale;
                tracker.checkBatteryLevel();
            }
        } else if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Suspends only when Battery Saver has just turned on and tracking or sharing is
            // active; turning it off resumes nothing.
            if (powerManager.isPowerSaveMode() && (tracker.activeModes & 0xc) != 0)
                tracker.suspendTracking("Battery Saver is on. Tracking and sharing updates are not available when Battery Saver is on.");
        } else if (GpsTracker.stopLoggingAction.equals(action)) {
            // Suspended modes are forgotten first, so the stop reads as the user's own.
            tracker.suspendedModes = 0;
            tracker.savedShareMode = 0;
            tracker.setModes(0x1c);
        } else if (GpsTracker.restoreGpsAction.equals(action)) {
            int modes = tracker.suspendedModes;
            // Restores the share mode and the modes saved at suspension. When nothing is
            // suspended, including after a stop has cleared suspendedModes, the button does
            // nothing.
            if (modes != 0) {
                tracker.shareMode = tracker.savedShareMode;
                tracker.setModes(modes);
            }
        }
    }
}
