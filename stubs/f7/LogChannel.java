// Stand-in for a measurement log channel (only library code copied into the app uses it): writes to the log.
package f7;

import android.util.Log;

import java.util.Arrays;

public final class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String format, Object... args) {
        Log.println(priority, "FA", args.length == 0 ? format : format + " " + Arrays.toString(args));
    }
}
