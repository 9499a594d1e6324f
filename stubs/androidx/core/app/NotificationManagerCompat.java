// Stand-in for androidx.core.app.NotificationManagerCompat, on NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
    public final NotificationManager mNotificationManager;

    public NotificationManagerCompat(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public void notify(int id, Notification notification) {
        mNotificationManager.notify(null, id, notification);
    }

    public boolean areNotificationsEnabled() {
        return Api24Impl.areNotificationsEnabled(mNotificationManager);
    }

    public void cancelAll() {
        mNotificationManager.cancelAll();
    }

    public static final class Api24Impl {
        public static boolean areNotificationsEnabled(NotificationManager manager) {
            return manager.areNotificationsEnabled();
        }
    }

    /** Notification channels. */
    public static final class Api26Impl {
        public static void createNotificationChannel(NotificationManager manager, NotificationChannel channel) {
            manager.createNotificationChannel(channel);
        }

        public static void deleteNotificationChannel(NotificationManager manager, String channelId) {
            manager.deleteNotificationChannel(channelId);
        }

        /** Null when there is none. */
        public static NotificationChannel getNotificationChannel(NotificationManager manager, String channelId) {
            return manager.getNotificationChannel(channelId);
        }
    }
}
