// Stand-in for androidx.core.app.NotificationManagerCompat.Api24Impl.
package a0;

import android.app.NotificationManager;

public final class q0_2 {
    /** areNotificationsEnabled. */
    public static boolean a(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
