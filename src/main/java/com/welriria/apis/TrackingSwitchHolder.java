/*
 * Binds a settings row's switch to bit 4 of the GPS tracker's active modes: bind shows the bit,
 * and a user toggle asks the tracker to change its modes. Both paths then set the switch from the
 * tracker while updating is true, because setChecked calls onCheckedChanged again and would
 * otherwise send the change back to the tracker.
 */
package com.welriria.apis;

import android.widget.CompoundButton;

import app.lifts.GpsTracker;

public final class TrackingSwitchHolder extends SwitchRowHolder {
    public final TrackViewController trackController;
    // set while the switch is updated from code, so the change is not handled again
    public boolean updating;

    public TrackingSwitchHolder(TrackViewController controller) {
        super(controller);
        this.trackController = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton sender, boolean isChecked) {
        if (!this.updating) {
            // The bit is read before the request, so setModes is called only when the wanted state
            // differs from the current one.
            boolean wasChecked = ((GpsTracker.getInstance().activeModes & 4) != 0);
            // Turning tracking on holds only when notificationsOKOnSwitch agrees; turning it off
            // always goes through.
            isChecked = isChecked && this.trackController.notificationsOKOnSwitch(this.switchView);
            if (wasChecked != isChecked) {
                GpsTracker.getInstance().setModes(isChecked ? 4 : 20);
            }

            this.updating = true;
            // The switch is set back from the tracker's actual modes, so it shows the real state
            // even when the request was refused.
            isChecked = (GpsTracker.getInstance().activeModes & 4) != 0;
            this.switchView.setChecked(isChecked);
            this.updating = false;
        }
    }

    @Override
    public void bind(IndexPath indexPath) {
        this.labelText.setText("Tracking");

        // Guarded so that showing the current state does not count as a user change.
        this.updating = true;
        boolean isChecked = (GpsTracker.getInstance().activeModes & 4) != 0;
        this.switchView.setChecked(isChecked);
        this.updating = false;
    }

}
