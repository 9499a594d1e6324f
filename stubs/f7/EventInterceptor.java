// Stand-in for the measurement event interceptor (only library code copied into the app implements it).
package f7;

import android.os.Bundle;

public interface EventInterceptor {
    void interceptEvent(String origin, String name, Bundle params);
}
