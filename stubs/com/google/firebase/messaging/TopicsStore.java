// Stand-in for Firebase Messaging's TopicsStore: there are no pending topic operations.
package com.google.firebase.messaging;

public final class TopicsStore {
    public Object getNextTopicOperation() {
        // Always null here, where Firebase's store returns the queued operation, if any.
        return null;
    }
}
