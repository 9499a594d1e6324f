// Stand-in for androidx.lifecycle.LifecycleRegistry: holds an owner's state and tells its observers of changes.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry extends Lifecycle {
    private final v_2 owner;
    private final ArrayList<f_2> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(v_2 owner) {
        this.owner = owner;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /** addObserver: an observer added to a created owner hears of the creation at once. */
    public void a(f_2 observer) {
        observers.add(observer);
        if (state.isAtLeast(State.CREATED)) observer.d(owner);
        if (state.isAtLeast(State.STARTED)) observer.c();
    }

    public void setCurrentState(State next) {
        State previous = state;
        state = next;
        for (f_2 observer : new ArrayList<>(observers)) {
            if (!previous.isAtLeast(State.CREATED) && next.isAtLeast(State.CREATED)) observer.d(owner);
            if (!previous.isAtLeast(State.STARTED) && next.isAtLeast(State.STARTED)) observer.c();
            if (previous.isAtLeast(State.STARTED) && !next.isAtLeast(State.STARTED)) observer.b(owner);
        }
    }
}
