// Stand-in for okhttp3.Dispatcher (obfuscated name): holds the app's calls and starts them on the real client,
// at most b at a time and 5 per host.
package o1;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import calls.AsyncCall;

public class h0_2 extends dispatch.Dispatcher {
    private static final int MAX_REQUESTS_PER_HOST = 5;

    /** maxRequests */
    public int b = 64;
    /** Ready async calls (readyAsyncCalls). */
    public final ArrayDeque<AsyncCall> e = this.readyAsyncCalls;
    /** Running async calls. */
    public final ArrayDeque<AsyncCall> f = new ArrayDeque<>();
    /** Running sync calls; the app makes none. */
    public final ArrayDeque<pe.h_2> g = new ArrayDeque<>();

    /** promoteAndExecute */
    public boolean g() {
        List<AsyncCall> executable = new ArrayList<>();
        boolean running;
        synchronized (this) {
            Iterator<AsyncCall> ready = this.e.iterator();
            while (ready.hasNext() && this.f.size() < this.b) {
                AsyncCall call = ready.next();
                if (call.callsPerHost.get() >= MAX_REQUESTS_PER_HOST) {
                    continue;
                }
                ready.remove();
                call.callsPerHost.incrementAndGet();
                executable.add(call);
                this.f.add(call);
            }
            running = this.f.size() + this.g.size() > 0;
        }
        for (AsyncCall call : executable) {
            call.start();
        }
        return running;
    }

    @Override
    public boolean promoteAndExecute() {
        return g();
    }

    @Override
    public synchronized AsyncCall findExistingCallWithHost(String host) {
        for (AsyncCall call : this.f) {
            if (call.host().equals(host)) {
                return call;
            }
        }
        for (AsyncCall call : this.e) {
            if (call.host().equals(host)) {
                return call;
            }
        }
        return null;
    }

    /** A started call has ended: its place goes to the next ready call. */
    public void finished(pe.e_2 call) {
        call.callsPerHost.decrementAndGet();
        synchronized (this) {
            this.f.remove(call);
        }
        g();
    }
}
