/*
 * Receives the outcome of the Google sign-in for Drive sync. On success the account's email goes
 * to DriveSyncManager.signedIn, which stores it and syncs. On failure the user sees a warning and
 * the cloud preference is set to 0.
 */
package app.lifts;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.welriria.app.TappedApp;

/**
 * Result of the Google sign-in for Drive: kind 0 takes the account and syncs, kind 1 keeps the
 * logs on the device.
 */
public final class DriveCallback implements OnSuccessListener<GoogleSignInAccount>, OnFailureListener {
    public final DriveSyncManager manager;
    public final int kind;

    public DriveCallback(DriveSyncManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(GoogleSignInAccount account) {
        // The email becomes the account name that DriveSyncManager uses to get Drive tokens.
        manager.signedIn(account.email);
    }

    @Override
    public final void onFailure(Exception exception) {
        TappedApp.showWarningAlert("Unable to Connect with Google Drive", "Logs will be stored locally.");
        TappedApp.updateCloudPreference(0);
    }
}
