// Stand-in for Firebase Auth's error for a sensitive change without a recent sign-in.
package com.google.firebase.auth;

/**
 * Extends Exception directly, not FirebaseAuthException as in Firebase.
 */
public class FirebaseAuthRecentLoginRequiredException extends Exception {
    public FirebaseAuthRecentLoginRequiredException() {
        super("This change needs a recent sign-in. Sign in again, then retry.");
    }
}
