/*
 * Receives the result of a finished update check. It either sends the user to the store listing
 * for TappedApp.packageName or, for a check the user asked for, reports that the app is current.
 */
package update;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.welriria.app.TappedApp;

import app.main.BaseActivity;

/**
 * Kind 4: the answer of the in-app update check. With an update available, the store page opens
 * with request code 151 (BaseActivity.onActivityResult reports a failure). Without one, only a
 * check that the user asked for (the update shortcut) says so.
 */
public final class VersionCheckListener implements OnSuccessListener<AppUpdateInfo> {
    public final int kind;
    public final BaseActivity activity;
    public final boolean fromSchemaUpdate;

    public VersionCheckListener(int kind, BaseActivity activity, boolean fromSchemaUpdate) {
        this.kind = kind;
        this.activity = activity;
        this.fromSchemaUpdate = fromSchemaUpdate;
    }

    @Override
    public final void onSuccess(AppUpdateInfo info) {
        // Only UPDATE_AVAILABLE opens the store; every other availability value falls to the else
        // branch.
        if (info.updateAvailability() == AppUpdateInfo.UPDATE_AVAILABLE) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + TappedApp.packageName));
            // setPackage limits the intent to the Play Store app. If that app cannot handle the
            // intent, startActivityForResult throws, and the catch turns this into the warning
            // alert.
            intent.setPackage("com.android.vending");
            try {
                activity.startActivityForResult(intent, 151);
            } catch (Exception e) {
                TappedApp.showWarningAlert("Update Failed", "Unable to open the store.");
            }
        } else if (fromSchemaUpdate) {
            // Stays silent when fromSchemaUpdate is false, so a check that runs on its own never
            // reports "up to date".
            TappedApp.showWarningAlert("No Update Available", String.format("%s is up to date.", TappedApp.appName));
        }
    }
}
