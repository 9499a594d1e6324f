// Stand-in for media3's Util: the SDK level and the device description used in log lines.
package androidx.media3.common.util;

import android.os.Build;

public class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final String DEVICE_DEBUG_INFO = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + SDK_INT;
}
