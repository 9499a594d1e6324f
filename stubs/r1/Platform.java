// Stand-in for media3's Util.SDK_INT.
package r1;

import android.os.Build;

public class Platform {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
