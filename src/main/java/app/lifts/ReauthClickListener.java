/*
 * Runs when a dialog button is pressed: it builds an email and password credential from two text
 * fields and asks Firebase Auth to re-authenticate the signed-in user with it. The result goes to
 * an AccountTaskListener built with the host and the value 2.
 */
package app.lifts;

import android.content.DialogInterface;
import android.widget.TextView;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Takes in an email and password for a user authorized through a fireAuth account, and requests a re-authentication for that account
 */
public final class ReauthClickListener implements DialogInterface.OnClickListener {
    public final ProfileManager host;
    public final TextView emailField;
    public final TextView passwordField;

    public ReauthClickListener(ProfileManager host, TextView emailField, TextView passwordField) {
        this.host = host;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both fields are read exactly as typed, with no trimming or empty check.
        String email = this.emailField.getText().toString();
        String password = this.passwordField.getText().toString();
        ProfileManager host = this.host;
        FirebaseAuth auth = host.auth;

        // With no signed-in user there is nothing to re-authenticate, so the press does nothing.
        if (auth.getCurrentUser() != null) {
            AuthCredential credential = EmailAuthProvider.getCredential(email, password);
            auth.getCurrentUser().reauthenticate(credential).addOnCompleteListener(new app.auth.AccountTaskListener(host, 2));
        }
    }
}
