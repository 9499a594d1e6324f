// Stand-in for Firebase Sessions' SessionEvents (only library code copied into the app uses it).
package com.google.firebase.sessions;

import com.google.firebase.encoders.DataEncoder;

public final class SessionEvents {
    /**
     * Encodes with String.valueOf, not as the JSON that Firebase's encoder writes.
     */
    public static final DataEncoder SESSION_EVENT_ENCODER = String::valueOf;

    private SessionEvents() {
    }
}
