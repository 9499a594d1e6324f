// Stand-in for Pushwoosh's NotificationServiceExtension: the app's subclass may take a push in onMessageReceived;
// a push that it leaves is shown as a notification that opens the app with the push as the PUSH_RECEIVE_EVENT extra
// (or opens its link, when preHandleNotificationsWithUrl allows), as Pushwoosh does.
package com.pushwoosh.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class NotificationServiceExtension {
    public static final String CHANNEL_ID = "pushwoosh";

    private Context context;

    public final void handleMessage(Context context, PushMessage message) {
        this.context = context;
        if (onMessageReceived(message)) {
            return;
        }
        JSONObject payload = message.toJson();
        String link = payload.optString("l");
        Intent open;
        if (!link.isEmpty() && preHandleNotificationsWithUrl()) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open == null) {
                return;
            }
            open.putExtra("PUSH_RECEIVE_EVENT", payload.toString());
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push notifications", NotificationManager.IMPORTANCE_DEFAULT));
        int id = (int) System.currentTimeMillis();
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(payload.optString("header"))
                .setContentText(payload.optString("title"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
    }

    /** True when the app handles the push itself, and no notification is shown. */
    protected boolean onMessageReceived(PushMessage message) {
        return false;
    }

    /** True when a push with a link opens the link directly. */
    protected boolean preHandleNotificationsWithUrl() {
        return true;
    }

    protected final boolean isAppOnForeground() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    protected final Context getApplicationContext() {
        return context;
    }
}
