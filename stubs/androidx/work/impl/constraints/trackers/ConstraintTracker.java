// Stand-in for WorkManager's ConstraintTracker: keeps the last state that it was given.
package androidx.work.impl.constraints.trackers;

public class ConstraintTracker {
    public Object state;

    public ConstraintTracker(Object initialState) {
        this.state = initialState;
    }

    /**
     * Returns the stored state instead of querying the system, as the library's trackers do.
     */
    public Object readSystemState() {
        return state;
    }
}
