// Stand-in for WorkManager's Logger: d() gives the logger, a logs at debug level.
package androidx.work;

import android.util.Log;

public class t_2 {
    private static final t_2 INSTANCE = new t_2();

    public static t_2 d() {
        return INSTANCE;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
