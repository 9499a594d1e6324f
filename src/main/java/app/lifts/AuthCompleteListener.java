/*
 * Completion callback for a Google Play services Task, with `kind` choosing what to do with the
 * result. Kinds 0, 3 and any value other than 1 or 2 store `argument` in the owner's profile and
 * broadcast a profile update. Kind 1 shows a reset-email alert, and kind 2 swaps in an empty
 * profile and broadcasts a deletion. Each profile change is saved under "firebaseID" through
 * AppPrefs, and every failure goes to owner.handleError.
 */
package app.lifts;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welriria.app.TappedApp;

public final class AuthCompleteListener implements OnCompleteListener {
    /**
     * Selects the branch in onComplete; the value is fixed at construction.
     */
    public final int kind;
    public final ProfileManager owner;
    public final String argument;

    public AuthCompleteListener(ProfileManager owner, String argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onComplete(Task task) {
    // Each success branch saves before broadcasting, so listeners reading "firebaseID" see the new
    // profile.
    switch (kind) {
        case 0:
            if (task.isSuccessful()) {
                owner.profile.putString(argument, "password");
                AppPrefs.putXmlDocument(owner.profile, "firebaseID");
                TappedApp.broadcastAction(ProfileManager.ACTION_PROFILE_UPDATED);
            } else {
                owner.handleError(task.getException());
            }
            return;
        case 1:
            if (task.isSuccessful()) {
                TappedApp.showWarningAlert("Password Reset", String.format("An email message has been sent to %s", argument));
            } else {
                owner.handleError(task.getException());
            }
            return;
        case 2:
            if (task.isSuccessful()) {
                // The owner's profile is replaced rather than cleared, and the empty dictionary is
                // stored so no earlier profile data remains in preferences.
                data.Dictionary profile = owner.profile = new data.Dictionary();
                AppPrefs.putString("firebaseID", profile.serialize());
                TappedApp.broadcastNoteAction(ProfileManager.ACTION_PROFILE_DELETED, -1, argument);
            } else {
                owner.handleError(task.getException());
            }
            return;

        case 3:
            if (task.isSuccessful()) {
                owner.profile.putString(argument, "display_name");
                AppPrefs.putXmlDocument(owner.profile, "firebaseID");
                TappedApp.broadcastAction(ProfileManager.ACTION_PROFILE_UPDATED);
            } else {
                owner.handleError(task.getException());
            }
            return;
        // Handles kind 4 and any other unmatched value, recording `argument` as "email_address".
        default:
            if(task.isSuccessful()) {
                owner.profile.putString(argument, "email_address");
                AppPrefs.putXmlDocument(owner.profile, "firebaseID");
                TappedApp.broadcastAction(ProfileManager.ACTION_PROFILE_UPDATED);
            } else {
                owner.handleError(task.getException());
            }
            return;
        }
    }
}
