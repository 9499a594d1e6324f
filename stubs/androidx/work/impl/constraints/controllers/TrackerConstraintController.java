// Stand-in for WorkManager's battery, storage and network controllers. kind: 0 charging, 1 battery not low,
// 2 network connected, 3 network unmetered, 4 storage not low.
package androidx.work.impl.constraints.controllers;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;

public class TrackerConstraintController extends ConstraintController {
    public final int kind;

    public TrackerConstraintController(Object tracker) {
        this(tracker, 1);
    }

    public TrackerConstraintController(Object tracker, int kind) {
        super(tracker);
        this.kind = kind;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        switch (kind) {
            case 0:
                return workSpec.requiresCharging;
            case 1:
                return workSpec.requiresBatteryNotLow;
            case 4:
                return workSpec.requiresStorageNotLow;
            default:
                return workSpec.requiredNetworkType == kind - 1;
        }
    }

    @Override
    public boolean isConstrained(Object state) {
        if (kind == 2) {
            // Validation is required at every API level here; the library checks it only from API
            // 26 and otherwise needs just a connection.
            return !((NetworkState) state).connected || !((NetworkState) state).validated;
        } else if (kind == 3) {
            return !((NetworkState) state).connected || ((NetworkState) state).metered;
        }
        return !(Boolean) state;
    }
}
