// Stand-in for Firebase Instance ID: a random id, made once and kept in the app's preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getId() {
        SharedPreferences prefs = ActivityThread.currentApplication().getSharedPreferences("com.google.android.gms.appid", 0);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
