// Stand-in for Firebase Messaging (only library code copied into the app uses it): auto-init is off, as the app
// does not use Firebase Messaging.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    public final AutoInit f = new AutoInit();

    public static final class AutoInit {
        /** isEnabled */
        public boolean e() {
            return false;
        }
    }
}
