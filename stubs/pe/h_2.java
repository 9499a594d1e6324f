// Stand-in for okhttp3.internal.connection.RealCall (obfuscated name): one request on the client. The real
// okhttp3.Call is made when the dispatcher starts it; d() cancels it, queued or running.
package pe;

import java.util.concurrent.atomic.AtomicBoolean;

public class h_2 implements le.j_2 {
    public final http.HttpClient client;
    public final requests.HttpRequest originalRequest;
    public final AtomicBoolean executed = new AtomicBoolean();
    /** The call stack where the call was made. */
    public Object timeout;
    public Object eventListener = okhttp3.EventListener.NONE;
    public volatile boolean canceled;
    okhttp3.Call ok;

    public h_2(http.HttpClient client, requests.HttpRequest request) {
        this.client = client;
        this.originalRequest = request;
    }

    /** cancel */
    public void d() {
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
