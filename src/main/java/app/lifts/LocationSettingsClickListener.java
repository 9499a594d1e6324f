/*
 * Dialog button listener that opens the system location source settings from the current activity,
 * but only when it was built with action type 1; any other type ignores the click.
 */
package app.lifts;

import android.content.DialogInterface;
import android.content.Intent;

import com.welriria.app.TappedApp;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final int actionType;

    public LocationSettingsClickListener(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int result) {
        if (this.actionType != 1) {
            return;
        }
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        TappedApp.currentActivity.startActivity(intent);
    }
}
