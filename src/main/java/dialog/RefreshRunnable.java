/*
 * Runs one of two deferred jobs chosen by kind on an owner cast to the matching type; any kind
 * other than 29 needs a ProfileManager owner.
 */
package dialog;

import com.google.firebase.auth.FirebaseUser;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.ProfileManager;
import app.lifts.StravaUploader;

/**
 * Kind 28: a second after an auth state change, the stored profile follows the signed-in user
 * and ACTION_AUTH_CHANGED is broadcast. Kind 29: the Strava upload status is asked for again.
 */
public final class RefreshRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public RefreshRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 29) {
            ((StravaUploader) owner).pollUploadStatus();
            return;
        }
        ProfileManager manager = (ProfileManager) owner;
        FirebaseUser user = manager.auth.getCurrentUser();
        // Signed out, null is stored under profile_id; the profile is saved before the broadcast
        // is sent.
        manager.profile.put(user != null ? user.getUid() : null, "profile_id");
        AppPrefs.putXmlDocument(manager.profile, "firebaseID");
        TappedApp.broadcastAction(ProfileManager.ACTION_AUTH_CHANGED);
    }
}
