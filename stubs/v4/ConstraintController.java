// Stand-in for WorkManager's ConstraintController: one constraint, read from its tracker.
package v4;

import w4.ConstraintTracker;
import y4.WorkSpec;

public abstract class ConstraintController {
    public final ConstraintTracker tracker;

    protected ConstraintController(Object tracker) {
        this.tracker = (ConstraintTracker) tracker;
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(Object state);
}
