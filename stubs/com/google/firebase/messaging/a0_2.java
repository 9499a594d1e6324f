// Stand-in for Firebase Messaging's topics subscriber (only library code copied into the app uses it): no topics
// are stored, so there is nothing to sync.
package com.google.firebase.messaging;

public class a0_2 {
    public final Store h = new Store();
    /** Syncing. */
    public boolean g;

    /** Starts a topic sync after the delay in seconds. */
    public synchronized void e(long delay) {
        g = true;
    }

    public static final class Store {
        /** The next pending topic operation, or null. */
        public Object a() {
            return null;
        }
    }
}
