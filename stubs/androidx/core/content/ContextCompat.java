// Stand-in for androidx.core.content.ContextCompat, on the framework Context calls it wraps.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Lacks ContextCompat's null check and its notification-permission answer before Android
        // 13.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static Context createDeviceProtectedStorageContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}
