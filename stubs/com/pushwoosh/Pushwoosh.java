// Stand-in for the Pushwoosh SDK, a push service that is not rebuilt here: registration with a stable hardware id,
// tags kept in the app's preferences, callbacks called on the main thread, and deliver(), which hands a push to the
// app's NotificationServiceExtension (manifest meta-data com.pushwoosh.notification_service_extension) as the push
// service would.
package com.pushwoosh;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.tags.TagsBundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Pushwoosh {
    private static final Pushwoosh instance = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return instance;
    }

    public String getHwid() {
        return storedId("hwid");
    }

    /** Registers this device; the result's data is its push token. */
    public void registerForPushNotifications(Callback callback) {
        // Only records a flag, where the Pushwoosh SDK registers with the push service and its
        // server, so deliver() is the only way a push arrives.
        prefs().edit().putBoolean("registered", true).apply();
        // The token is a random UUID kept in preferences, not one issued by the push service.
        post(callback, new Result(storedId("pushToken"), null));
    }

    /** The result's data is a TagsBundle of every tag set so far. */
    public void getTags(Callback callback) {
        // Reads the tags stored on the device, where Pushwoosh fetches them from its server.
        post(callback, new Result(new TagsBundle(new HashMap<>(tags().getAll())), null));
    }

    /** Sets the given tags; the others keep their values. */
    public void setTags(TagsBundle bundle, Callback callback) {
        SharedPreferences.Editor editor = tags().edit();
        for (Map.Entry<String, Object> tag : bundle.getMap().entrySet()) {
            // Every value must be a Number: a string or list tag, which Pushwoosh accepts, throws
            // ClassCastException here.
            editor.putInt(tag.getKey(), ((Number) tag.getValue()).intValue());
        }
        editor.apply();
        post(callback, new Result(null, null));
    }

    /**
     * Hands a push to the app's extension, as the push service does when one arrives for this device; false when
     * the device is not registered. Keys of the payload: see PushMessage.
     */
    public boolean deliver(JSONObject payload) {
        if (!prefs().getBoolean("registered", false)) {
            return false;
        }
        Context context = ActivityThread.currentApplication();
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        String name = metaData != null ? metaData.getString("com.pushwoosh.notification_service_extension") : null;
        NotificationServiceExtension extension;
        try {
            extension = name != null
                    ? (NotificationServiceExtension) Class.forName(name).getConstructor().newInstance()
                    : new NotificationServiceExtension();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + name, e);
        }
        extension.handleMessage(context, new PushMessage(payload));
        return true;
    }

    private synchronized String storedId(String key) {
        String id = prefs().getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(key, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("com.pushwoosh.registration", 0);
    }

    private static SharedPreferences tags() {
        return ActivityThread.currentApplication().getSharedPreferences("com.pushwoosh.tags", 0);
    }

    private static void post(Callback callback, Result result) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.process(result));
        }
    }
}
