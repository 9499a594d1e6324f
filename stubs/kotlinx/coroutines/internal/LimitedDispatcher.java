// Stand-in for kotlinx.coroutines' LimitedDispatcher: a task queue run on the dispatcher it limits.
package kotlinx.coroutines.internal;

import java.util.concurrent.ConcurrentLinkedQueue;

import kotlinx.coroutines.CoroutineDispatcher;

public class LimitedDispatcher {
    public final CoroutineDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public LimitedDispatcher(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The next queued task, or null when none is left. */
    public Runnable nextTask() {
        return queue.poll();
    }
}
