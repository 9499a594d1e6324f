// Stand-in for Firebase Messaging's TopicsSubscriber (only library code copied into the app uses it): no topics
// are stored, so there is nothing to sync.
package com.google.firebase.messaging;

public class TopicsSubscriber {
    public final TopicsStore store = new TopicsStore();
    public boolean syncScheduledOrRunning;

    /** Starts a topic sync after the delay in seconds. */
    public synchronized void syncWithDelaySecondsInternal(long delaySeconds) {
        // Only sets the flag; Firebase also schedules the sync task, which never runs here.
        syncScheduledOrRunning = true;
    }
}
