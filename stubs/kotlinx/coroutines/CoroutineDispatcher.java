// Stand-in for kotlinx.coroutines' CoroutineDispatcher: runs tasks on an Executor.
package kotlinx.coroutines;

import java.util.concurrent.Executor;

import kotlinx.coroutines.internal.LimitedDispatcher;

public class CoroutineDispatcher {
    public final Executor executor;

    public CoroutineDispatcher(Executor executor) {
        this.executor = executor;
    }

    public boolean isDispatchNeeded(LimitedDispatcher context) {
        return true;
    }

    public void dispatch(LimitedDispatcher context, Runnable block) {
        executor.execute(block);
    }
}
