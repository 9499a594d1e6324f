// Stand-in for androidx.core.app.NotificationManagerCompat.Api26Impl: notification channels.
package a0;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class r0_2 {
    /** createNotificationChannel. */
    public static void a(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    /** deleteNotificationChannel. */
    public static void e(NotificationManager manager, String channelId) {
        manager.deleteNotificationChannel(channelId);
    }

    /** getNotificationChannel; null when there is none. */
    public static NotificationChannel i(NotificationManager manager, String channelId) {
        return manager.getNotificationChannel(channelId);
    }
}
