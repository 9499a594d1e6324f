// Stand-in for the measurement network callback (only library code copied into the app implements it).
package f7;

import java.util.Map;

public interface NetworkCallback {
    void onComplete(String url, int status, Throwable error, byte[] body, Map headers);
}
