// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: the app is started while any of its activities is.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public final class k0_2 implements v_2 {
    public static final k0_2 h = new k0_2();

    public final LifecycleRegistry f = new LifecycleRegistry(this);
    private int started;
    private Handler handler;

    private k0_2() {
        f.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return f;
    }

    /** Called by each activity as it starts. */
    public void activityStarted() {
        if (++started == 1 && !f.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            f.setCurrentState(Lifecycle.State.STARTED);
        }
    }

    /** Called by each activity as it stops; the stop is held back briefly, so a recreated activity does not count. */
    public void activityStopped() {
        if (--started == 0) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (started == 0) f.setCurrentState(Lifecycle.State.CREATED);
            }, 700);
        }
    }
}
