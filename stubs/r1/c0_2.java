// Stand-in for media3's Util: a is the SDK level, e the device description used in log lines.
package r1;

import android.os.Build;

public class c0_2 {
    public static final int a = Build.VERSION.SDK_INT;
    public static final String e = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + a;
}
