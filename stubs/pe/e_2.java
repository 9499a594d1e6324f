// Stand-in for okhttp3.internal.connection.RealCall.AsyncCall (obfuscated name): a queued call. When the
// dispatcher starts it, it runs on the real client and hands the response or failure to the callback.
package pe;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import http.HttpResponse;
import http.RequestCallback;

public class e_2 implements okhttp3.Callback {
    /** The call. */
    public final h_2 c;
    public final RequestCallback callback;
    /** Shared by the calls to one host. */
    public AtomicInteger callsPerHost = new AtomicInteger();

    public e_2(h_2 call, RequestCallback callback) {
        this.c = call;
        this.callback = callback;
    }

    public String host() {
        return this.c.originalRequest.url.host;
    }

    /** Runs the call on the real client; a call cancelled before this fails with "Canceled". */
    public void start() {
        okhttp3.Call call;
        synchronized (this.c) {
            call = this.c.ok = this.c.client.ok.newCall(this.c.originalRequest.ok);
            if (this.c.canceled) {
                call.cancel();
            }
        }
        call.enqueue(this);
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        try {
            this.callback.onFailure(this.c, e);
        } finally {
            this.c.client.a.finished(this);
        }
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        try (response) {
            this.callback.onResponse(this.c, new HttpResponse(response));
        } finally {
            this.c.client.a.finished(this);
        }
    }
}
