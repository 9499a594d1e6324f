package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.ProfileManager;
import app.lifts.ProfileNameListener;

/**
 * The app's account task listener. Kind 3 (owner a ProfileNameListener): the new account's display
 * name is set, so the profile is stored and ACTION_PROFILE_CREATED is broadcast. Kind 2 (owner the
 * ProfileManager): re-authentication has finished, and the user tries the action again as the
 * prompt asked. Failures go to handleError.
 */
public final class AccountTaskListener implements OnCompleteListener {
    public final Object owner;
    public final int kind;

    public AccountTaskListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        ProfileManager manager = kind == 3 ? ((ProfileNameListener) owner).accountHandler : (ProfileManager) owner;
        if (!task.isSuccessful()) {
            manager.handleError(task.getException());
        } else if (kind == 3) {
            ProfileNameListener account = (ProfileNameListener) owner;
            manager.profile.put(manager.getUserId(), "profile_id");
            manager.profile.put(account.displayName, "display_name");
            manager.profile.put(account.email, "email_address");
            // The form's third field, the password, travels in photoUrl.
            manager.profile.put(account.photoUrl, "password");
            AppPrefs.putXmlDocument(manager.profile, "firebaseID");
            TappedApp.broadcastAction(ProfileManager.ACTION_PROFILE_CREATED);
        }
    }
}
