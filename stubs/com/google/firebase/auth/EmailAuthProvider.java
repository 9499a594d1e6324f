// Stand-in for Firebase Auth's EmailAuthProvider: makes an e-mail and password credential.
package com.google.firebase.auth;

public final class EmailAuthProvider {
    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
