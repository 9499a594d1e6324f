// Stand-in for kotlinx.coroutines' LimitedDispatcher: a task queue run on the dispatcher it limits.
package dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;

import tasks.TaskDispatcher;

public class LimitedExecutor {
    public final TaskDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public LimitedExecutor(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The next queued task, or null when none is left. */
    public Runnable nextTask() {
        return queue.poll();
    }
}
