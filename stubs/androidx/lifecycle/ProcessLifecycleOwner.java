// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: the app is started while any of its activities is.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * Only starts and stops are counted here, so the state never reaches RESUMED, unlike the library's
 * owner, which also counts resumes.
 */
public final class ProcessLifecycleOwner implements LifecycleOwner {
    public static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    public final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private int started;
    private Handler handler;

    private ProcessLifecycleOwner() {
        mRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    /** Called by each activity as it starts. */
    public void activityStarted() {
        if (++started == 1 && !mRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            mRegistry.setCurrentState(Lifecycle.State.STARTED);
        }
    }

    /** Called by each activity as it stops; the stop is held back briefly, so a recreated activity does not count. */
    public void activityStopped() {
        if (--started == 0) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (started == 0) mRegistry.setCurrentState(Lifecycle.State.CREATED);
            }, 700);
        }
    }
}
