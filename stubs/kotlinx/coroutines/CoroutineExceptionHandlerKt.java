// Stand-in for kotlinx.coroutines' handleCoroutineException: hands the error to the thread's uncaught-exception handler.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public class CoroutineExceptionHandlerKt {
    public static void handleCoroutineException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        // Ignores the context's CoroutineExceptionHandler, which kotlinx.coroutines tries first.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
