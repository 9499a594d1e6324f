// Stand-in for WorkManager's ConstraintController: one constraint, read from its tracker.
package androidx.work.impl.constraints.controllers;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

public abstract class ConstraintController {
    public final ConstraintTracker tracker;

    protected ConstraintController(Object tracker) {
        this.tracker = (ConstraintTracker) tracker;
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(Object state);
}
