// Stand-in for Play Core's remote-call runnables: (connection, source, source, call) runs the call once connected;
// (update service, source, package name, source) asks the service for the package's update info.
package m8;

import com.google.android.gms.tasks.TaskCompletionSource;

import l8.h_2;

public final class o_2 implements Runnable {
    private final Object a;
    private final TaskCompletionSource b;
    private final Object c;
    private final Object d;

    public o_2(Object target, TaskCompletionSource source, Object argument, Object next) {
        this.a = target;
        this.b = source;
        this.c = argument;
        this.d = next;
    }

    @Override
    public void run() {
        if (a instanceof r_2) {
            ((Runnable) d).run();
        } else {
            ((h_2) a).requestUpdateInfo((String) c, b);
        }
    }
}
