// Stand-in for the measurement event manager (only library code copied into the app uses it).
package f7;

import android.os.Bundle;

public interface EventLogger {
    Object getClock();

    void logEvent(String origin, String name, Bundle params, boolean fromApp, boolean fromInterceptor, long timestamp);
}
