// Stand-in for kotlinx.coroutines' CoroutineDispatcher: runs tasks on an Executor.
package tasks;

import java.util.concurrent.Executor;

import dispatch.LimitedExecutor;

public class TaskDispatcher {
    public final Executor executor;

    public TaskDispatcher(Executor executor) {
        this.executor = executor;
    }

    public boolean needsDispatch() {
        return true;
    }

    public void dispatch(LimitedExecutor context, Runnable block) {
        executor.execute(block);
    }
}
