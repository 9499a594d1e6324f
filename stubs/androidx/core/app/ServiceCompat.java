// Stand-in for androidx.core.app.ServiceCompat's startForeground with a service type.
package androidx.core.app;

import android.app.Notification;
import android.app.Service;

public final class ServiceCompat {
    public static final class Api29Impl {
        public static void startForeground(Service service, int id, Notification notification, int type) {
            Api34Impl.startForeground(service, id, notification, type);
        }
    }

    public static final class Api34Impl {
        public static void startForeground(Service service, int id, Notification notification, int type) {
            service.startForeground(id, notification, type);
        }
    }
}
