// Stand-in for okhttp3.internal.connection.RealCall (readable name): one request on the client. The real
// okhttp3.Call is made when the dispatcher starts it; cancel() cancels it, queued or running.
package calls;

import java.util.concurrent.atomic.AtomicBoolean;

import http.HttpClient;
import okhttp3.Request;

public final class RealCall {
    public final HttpClient client;
    public final Request originalRequest;
    public final AtomicBoolean executed = new AtomicBoolean();
    /** The call stack where the call was made. */
    public Object callStackTrace;
    /**
     * Always EventListener.NONE here, unlike OkHttp, which creates a listener for each call from
     * the client's eventListenerFactory.
     */
    public Object eventListener = okhttp3.EventListener.NONE;
    public volatile boolean canceled;
    okhttp3.Call ok;

    /** Web sockets are not used, so forWebSocket is always false. */
    public RealCall(HttpClient client, Request request, boolean forWebSocket) {
        this.client = client;
        this.originalRequest = request;
    }

    public void cancel() {
        okhttp3.Call call;
        synchronized (this) {
            this.canceled = true;
            call = this.ok;
        }
        if (call != null) {
            call.cancel();
        }
    }
}
