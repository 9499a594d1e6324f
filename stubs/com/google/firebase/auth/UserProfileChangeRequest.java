// Stand-in for Firebase Auth's UserProfileChangeRequest: the stand-in keeps no profile (see
// FirebaseUser.updateProfile).
package com.google.firebase.auth;

public final class UserProfileChangeRequest {
    public static final class Builder {
        public Builder setDisplayName(String displayName) {
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest();
        }
    }
}
