/*
 * Runs when a Firebase auth task completes: on success it sets the current user's display name,
 * and on failure it passes the task's exception to ProfileManager.handleError.
 */
package app.lifts;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.UserProfileChangeRequest;

public final class ProfileNameListener implements OnCompleteListener {

    public final ProfileManager accountHandler;
    public final String displayName;
    public final String email;
    public final String photoUrl;

    public ProfileNameListener(ProfileManager accountHandler, String displayName, String email, String photoUrl) {
        this.accountHandler = accountHandler;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    @Override
    public void onComplete(Task task) {
        // Only displayName goes into the profile change. The update's completion is handled by
        // AccountTaskListener, given this listener and the value 3.
        if (task.isSuccessful())
            accountHandler.auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(displayName).build()).addOnCompleteListener(new app.auth.AccountTaskListener(this, 3));
        else
            accountHandler.handleError(task.getException());
    }
}
