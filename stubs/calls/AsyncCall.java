// Stand-in for okhttp3.internal.connection.RealCall.AsyncCall (readable name): a queued call. When the
// dispatcher starts it, it runs on the real client and hands the response or failure to the callback.
package calls;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class AsyncCall implements Callback {
    public final RealCall call;
    /**
     * The app's handlers, both run on a network thread. Read the body in onResponse: the response is closed when
     * it returns. An IOException thrown there is logged by OkHttp and not passed to onFailure.
     */
    public final Callback callback;
    /** Shared by the calls to one host. */
    public AtomicInteger callsPerHost = new AtomicInteger();

    public AsyncCall(RealCall call, Callback callback) {
        this.call = call;
        this.callback = callback;
    }

    public String host() {
        return this.call.originalRequest.url().host();
    }

    /** Runs the call on the real client; a call cancelled before this fails with "Canceled". */
    public void start() {
        Call call;
        synchronized (this.call) {
            call = this.call.ok = this.call.client.ok.newCall(this.call.originalRequest);
            if (this.call.canceled) {
                call.cancel();
            }
        }
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            this.callback.onFailure(call, e);
        } finally {
            this.call.client.dispatcher.finished(this);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Closes the response as soon as onResponse returns, unlike OkHttp, which leaves the
        // response to the callback to close.
        try (response) {
            this.callback.onResponse(call, response);
        } finally {
            this.call.client.dispatcher.finished(this);
        }
    }
}
