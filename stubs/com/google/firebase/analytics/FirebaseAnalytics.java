// Stand-in for Firebase Analytics: records the events it is given (in memory and in the log) while collection is on.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The measurement client; here the same object. */
    public final FirebaseAnalytics a = this;
    /** Recorded events: name and parameters (may be null). */
    public final List<Pair<String, Bundle>> events = new ArrayList<>();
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
        if (collectionEnabled) {
            events.add(new Pair<>(name, params));
            Log.d("FA", "Logging event: " + name + " " + params);
        }
    }
}
