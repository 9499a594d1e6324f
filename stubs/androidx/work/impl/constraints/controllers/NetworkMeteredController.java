// Stand-in for WorkManager's NetworkMeteredController.
package androidx.work.impl.constraints.controllers;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.model.WorkSpec;

public class NetworkMeteredController extends ConstraintController {
    public NetworkMeteredController(NetworkStateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.requiredNetworkType == 4;
    }

    @Override
    public boolean isConstrained(Object state) {
        NetworkState network = (NetworkState) state;
        return !network.connected || !network.metered;
    }
}
