// Stand-in for androidx.lifecycle.LifecycleRegistry: holds an owner's state and tells its observers of changes.
package androidx.lifecycle;

import java.util.ArrayList;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final ArrayList<DefaultLifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    /** An observer added to a created owner hears of the creation at once. */
    public void addObserver(DefaultLifecycleObserver observer) {
        observers.add(observer);
        if (state.isAtLeast(State.CREATED)) observer.onCreate(owner);
        if (state.isAtLeast(State.STARTED)) observer.onStart();
    }

    /**
     * Only onCreate, onStart and onStop are sent here, with no main-thread check; the library's
     * registry steps through every state between and also sends resume, pause and destroy events.
     */
    public void setCurrentState(State next) {
        State previous = state;
        state = next;
        for (DefaultLifecycleObserver observer : new ArrayList<>(observers)) {
            if (!previous.isAtLeast(State.CREATED) && next.isAtLeast(State.CREATED)) observer.onCreate(owner);
            if (!previous.isAtLeast(State.STARTED) && next.isAtLeast(State.STARTED)) observer.onStart();
            if (previous.isAtLeast(State.STARTED) && !next.isAtLeast(State.STARTED)) observer.onStop(owner);
        }
    }
}
