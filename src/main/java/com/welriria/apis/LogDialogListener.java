/*
 * Handles a dialog button through the code fixed at construction: 0 does nothing, 1 opens the
 * account dialog, 2 stores false for "stravaConsentShown", and any other value stores true and
 * then uploads the owning controller's log. The flag is written before submitActivity is called.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import app.lifts.AppPrefs;
import app.lifts.StravaUploader;

import com.welriria.app.TappedApp;

public final class LogDialogListener implements DialogInterface.OnClickListener {
    public final int which;
    public final LogDetailController owner;

    public LogDialogListener(LogDetailController owner, int which) {
        this.which = which;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (which) {
            case 0:
                return;
            case 1:
                AccountFragment fragment = AccountFragment.newInstance(false);
                TappedApp.currentActivity.showDialog(fragment, "profileDialog");
                return;
            case 2:
                AppPrefs.putBoolean("stravaConsentShown", false);
                return;
            default:
                AppPrefs.putBoolean("stravaConsentShown", true);
                StravaUploader.getInstance().submitActivity(owner.log);
        }
    }
}
