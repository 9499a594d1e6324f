// Stand-in for androidx.core.app.ServiceCompat.Api34Impl.
package a0;

import android.app.Notification;
import android.app.Service;

public final class z0_2 {
    /** startForeground with a service type. */
    public static void a(Service service, int id, Notification notification, int type) {
        service.startForeground(id, notification, type);
    }
}
