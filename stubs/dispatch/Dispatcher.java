// Stand-in for okhttp3.Dispatcher (readable name): the queue and methods RemoteDataCache uses; o1.h0_2 does
// the work.
package dispatch;

import java.util.ArrayDeque;

import calls.AsyncCall;

public abstract class Dispatcher {
    public final ArrayDeque<AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /** A running or ready call to the host, or null. */
    public abstract AsyncCall findExistingCallWithHost(String host);

    /** Starts ready calls within the limits; true while any call runs. */
    public abstract boolean promoteAndExecute();
}
