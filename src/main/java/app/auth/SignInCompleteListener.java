package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.ProfileManager;

/**
 * Result of signing in with the account form: the profile keeps the e-mail address, password and
 * user id, and ACTION_PROFILE_SIGNED_IN is broadcast. A failure goes to handleError.
 */
public final class SignInCompleteListener implements OnCompleteListener {
    public final ProfileManager manager;
    public final String email;
    public final String password;

    public SignInCompleteListener(ProfileManager manager, String email, String password) {
        this.manager = manager;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            ProfileManager manager = this.manager;
            manager.profile.put(email, "email_address");
            manager.profile.put(password, "password");
            manager.profile.put(manager.getUserId(), "profile_id");
            AppPrefs.putXmlDocument(manager.profile, "firebaseID");
            TappedApp.broadcastAction(ProfileManager.ACTION_PROFILE_SIGNED_IN);
        } else {
            manager.handleError(task.getException());
        }
    }
}
