// Stand-in for androidx.core.app.ServiceCompat.Api29Impl (see a0.z0_2).
package a0;

import android.app.Notification;
import android.app.Service;

public final class y0_2 {
    /** startForeground with a service type. */
    public static void a(Service service, int id, Notification notification, int type) {
        z0_2.a(service, id, notification, type);
    }
}
