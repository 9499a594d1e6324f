/*
 * List row with a switch that turns one push-notification tag on or off. bind loads the row's tag
 * record from PushwooshManager's allowedTags and sets the switch without reacting to the change. A
 * user toggle in onCheckedChanged first checks that notifications are allowed, and for the
 * basedistance tag also checks that location is available. It then stores the new state and
 * schedules PushViewController's sendTagsTask.
 */
package com.welriria.apis;

import android.os.Handler;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.lifts.PushwooshManager;
import app.lifts.RegionManager;

import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import data.Dictionary;

public final class NotificationSwitchHolder extends SwitchRowHolder {
    /**
     * True only while bind sets the switch, so that change is not taken as a user toggle and does
     * not write back or reschedule the upload.
     */
    public boolean updatingFromBind;
    /**
     * The row's tag record. onCheckedChanged writes its enabled flag, so bind must run before the
     * switch can be toggled.
     */
    public Dictionary item;
    public final PushViewController pushController;

    public NotificationSwitchHolder(PushViewController pushViewController) {
        super(pushViewController);
        pushController = pushViewController;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (!this.updatingFromBind) {
            // refuse to set data and restart notifications if PushNotifications are disabled at a global level
            PushwooshManager.getInstance();
            if (!PushwooshManager.areNotificationsEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.pushController.hostActivity, R.style.DialogTheme);
                AlertController.AlertParams params = builder.P;
                params.mIconId = R.drawable.ic_dialog_alert;
                AlertController.AlertParams titledParams = builder.setTitle("Allow Notifications").P;
                titledParams.mMessage = "To alert you when friends share their locations, or the resort has sent you a message, the app needs your permission to display notifications.";
                titledParams.mIconId = R.mipmap.ic_launcher;
                builder.setPositiveButton("Configure…", new NotificationDialogListener(this, 0));
                builder.setNegativeButton("Not Now", new NotificationDialogListener(this, 1));
                this.pushController.hostActivity.showAlert(builder.create(), "PushNoteAlert", false, true);
                // The switch is turned back off, so it never shows a state that was not stored.
                this.switchView.setChecked(false);
                return;
            }
            // Turning on the basedistance tag needs geofences already added or a location request
            // already set up. Otherwise fine-location permission is requested and the switch
            // reverts.
            if ("basedistance".equals(this.item.stringForKey("pw_notification_tag_name")) && checked) {
                RegionManager regions = RegionManager.getInstance();
                if (!RegionManager.geofencesAdded) {
                    if (regions.locationRequest == null) {
                        this.pushController.hostActivity.ensurePermission("android.permission.ACCESS_FINE_LOCATION");
                        this.switchView.setChecked(false);
                        return;
                    }
                }
            }
            // Removing then reposting collapses rapid toggles into one run of sendTagsTask, 2
            // seconds after the last change.
            this.item.setBool(checked, "enabled");
            // For example, toggles at 0 s and 1.5 s give a single run at 3.5 s.
            Handler handler = TappedApp.mainHandler;
            handler.removeCallbacks(this.pushController.sendTagsTask);
            handler.postDelayed(this.pushController.sendTagsTask, 2000);
        }
    }

    @Override
    public final void bind(IndexPath indexPath) {
        PushwooshManager push = PushwooshManager.getInstance();
        this.item = (Dictionary) push.allowedTags.objectAt(indexPath.row);
        String name = this.item.stringForKey("display_name");
        this.labelText.setText(name);
        this.updatingFromBind = true;
        boolean enabled = this.item.boolForKey("enabled");
        this.switchView.setChecked(enabled);
        this.updatingFromBind = false;
    }
}
