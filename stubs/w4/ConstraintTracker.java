// Stand-in for WorkManager's ConstraintTracker: keeps the last state that it was given.
package w4;

public class ConstraintTracker {
    public Object state;

    public ConstraintTracker(Object initialState) {
        this.state = initialState;
    }

    public Object readState() {
        return state;
    }
}
