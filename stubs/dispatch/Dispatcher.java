// Stand-in for okhttp3.Dispatcher (readable name): holds the app's calls and starts them on the real client,
// at most maxRequests at a time and 5 per host.
package dispatch;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calls.AsyncCall;
import calls.RealCall;

public class Dispatcher {
    private static final int MAX_REQUESTS_PER_HOST = 5;

    /**
     * A plain field: raising it starts no ready call, unlike OkHttp's setter, which promotes at
     * once.
     */
    public int maxRequests = 64;
    public final ArrayDeque<AsyncCall> readyAsyncCalls = new ArrayDeque<>();
    public final ArrayDeque<AsyncCall> runningAsyncCalls = new ArrayDeque<>();
    /** The app makes no sync calls. */
    public final ArrayDeque<RealCall> runningSyncCalls = new ArrayDeque<>();

    /** Starts ready calls within the limits; true while any call runs. */
    public boolean promoteAndExecute() {
        List<AsyncCall> executable = new ArrayList<>();
        boolean running;
        synchronized (this) {
            Iterator<AsyncCall> ready = this.readyAsyncCalls.iterator();
            while (ready.hasNext() && this.runningAsyncCalls.size() < this.maxRequests) {
                AsyncCall call = ready.next();
                if (call.callsPerHost.get() >= MAX_REQUESTS_PER_HOST) {
                    continue;
                }
                ready.remove();
                call.callsPerHost.incrementAndGet();
                executable.add(call);
                this.runningAsyncCalls.add(call);
            }
            running = this.runningAsyncCalls.size() + this.runningSyncCalls.size() > 0;
        }
        for (AsyncCall call : executable) {
            call.start();
        }
        return running;
    }

    /** A running or ready call to the host, or null. */
    public synchronized AsyncCall findExistingCallWithHost(String host) {
        for (AsyncCall call : this.runningAsyncCalls) {
            if (call.host().equals(host)) {
                return call;
            }
        }
        for (AsyncCall call : this.readyAsyncCalls) {
            if (call.host().equals(host)) {
                return call;
            }
        }
        return null;
    }

    /** A started call has ended: its place goes to the next ready call. */
    public void finished(AsyncCall call) {
        call.callsPerHost.decrementAndGet();
        synchronized (this) {
            // A call that is not running is ignored, where OkHttp throws AssertionError, and no
            // idle callback follows.
            this.runningAsyncCalls.remove(call);
        }
        promoteAndExecute();
    }
}
