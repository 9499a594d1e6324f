// Stand-in for WorkManager's Logger: get() gives the logger, debug logs at debug level.
package androidx.work;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
