// Stand-in for androidx.core.app.NotificationManagerCompat (see a0.x0_2).
package androidx.core.app;

import android.content.Context;

public final class NotificationManagerCompat extends a0.x0_2 {
    private NotificationManagerCompat(Context context) {
        super(context);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }
}
