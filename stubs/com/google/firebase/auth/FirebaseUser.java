// Stand-in for Firebase Auth's user, part of the sign-in stand-in (see FirebaseAuth). As in Firebase, deleting the
// account or changing its e-mail or password needs a sign-in within the last five minutes.
package com.google.firebase.auth;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseUser {
    private static final long RECENT_LOGIN_MILLIS = 5 * 60 * 1000L;

    private final FirebaseAuth auth;
    private final String uid;
    String email;
    String password;
    long signedInAt = SystemClock.elapsedRealtime();

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> delete() {
        synchronized (auth) {
            if (!signedInRecently()) {
                return Tasks.forException(new FirebaseAuthRecentLoginRequiredException());
            }
            auth.accounts.remove(FirebaseAuth.key(email));
            auth.setCurrentUser(null);
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updateEmail(String newEmail) {
        synchronized (auth) {
            String error = auth.checkEmail(newEmail);
            if (error != null) {
                return Tasks.forException(new Exception(error));
            }
            if (!signedInRecently()) {
                return Tasks.forException(new FirebaseAuthRecentLoginRequiredException());
            }
            auth.accounts.remove(FirebaseAuth.key(email));
            email = newEmail;
            auth.accounts.put(FirebaseAuth.key(email), this);
            return Tasks.forResult(null);
        }
    }

    public Task<Void> updatePassword(String newPassword) {
        synchronized (auth) {
            String error = FirebaseAuth.checkPassword(newPassword);
            if (error != null) {
                return Tasks.forException(new Exception(error));
            }
            if (!signedInRecently()) {
                return Tasks.forException(new FirebaseAuthRecentLoginRequiredException());
            }
            password = newPassword;
            return Tasks.forResult(null);
        }
    }

    /** The app reads no profile back, so the change is not kept. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (auth) {
            // A credential for another address fails with NO_USER here; Firebase reports a user
            // mismatch.
            if (!FirebaseAuth.key(email).equals(FirebaseAuth.key(credential.email))) {
                return Tasks.forException(new Exception(FirebaseAuth.NO_USER));
            }
            if (!password.equals(credential.password)) {
                return Tasks.forException(new Exception(FirebaseAuth.WRONG_PASSWORD));
            }
            signedInAt = SystemClock.elapsedRealtime();
            return Tasks.forResult(null);
        }
    }

    private boolean signedInRecently() {
        return SystemClock.elapsedRealtime() - signedInAt <= RECENT_LOGIN_MILLIS;
    }
}
