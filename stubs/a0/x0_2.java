// Stand-in for androidx.core.app.NotificationManagerCompat under its obfuscated name, on NotificationManager.
package a0;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class x0_2 {
    public final NotificationManager b;

    public x0_2(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** notify. */
    public void a(int id, Notification notification) {
        b.notify(null, id, notification);
    }

    public boolean areNotificationsEnabled() {
        return q0_2.a(b);
    }

    public void cancelAll() {
        b.cancelAll();
    }
}
