// Stand-in for the measurement network response target (only library code copied into the app uses it).
package f7;

import java.util.Map;

public interface NetworkResponseHandler {
    void handleResponse(String url, int status, Throwable error, byte[] body, Map headers);
}
