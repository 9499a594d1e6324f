// Stand-in for Firebase Analytics: writes the events it is given to the log while collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The measurement client; here the same object. */
    public final FirebaseAnalytics a = this;
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        zza(name, params);
    }

    /** setAnalyticsCollectionEnabled */
    public synchronized void zza(Boolean enabled) {
        collectionEnabled = enabled;
    }

    /** logEvent */
    public synchronized void zza(String name, Bundle params) {
        // Writes to the log only; Firebase Analytics queues the event for upload.
        if (collectionEnabled) {
            Log.d("FA", "Logging event: " + name + " " + params);
        }
    }
}
