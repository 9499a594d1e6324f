// Stand-in for androidx.core.app.ActivityCompat, on the framework Activity calls it wraps.
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Has no check for empty names, which ActivityCompat rejects.
        activity.requestPermissions(permissions, requestCode);
    }
}
