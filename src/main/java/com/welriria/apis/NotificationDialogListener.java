/*
 * Handles a button press in the notification permission alert built by NotificationSwitchHolder.
 * kind 0 is the positive "Configure…" button and leads the user to grant notifications. kind 1,
 * the "Not Now" button, does nothing.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

/**
 * Callback for the notification permission alert shown on the PushViewController
 */
public final class NotificationDialogListener implements DialogInterface.OnClickListener {
    public final NotificationSwitchHolder owner;
    public final int kind;

    public NotificationDialogListener(NotificationSwitchHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Before API 33 there is no runtime permission for notifications, so the app's
                // notification settings screen is opened for this package instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // below v33
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", owner.pushController.hostActivity.getPackageName());
                    owner.pushController.startActivity(intent);
                }
                else {
                    // >= v33
                    owner.pushController.hostActivity.requestPermission("android.permission.POST_NOTIFICATIONS");
                }
                break;
            default:
                break;
        }
    }
}
