// Stand-in for WorkManager's NetworkNotRoamingController.
package androidx.work.impl.constraints.controllers;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import androidx.work.impl.model.WorkSpec;

public class NetworkNotRoamingController extends ConstraintController {
    public NetworkNotRoamingController(NetworkStateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.requiredNetworkType == 3;
    }

    @Override
    public boolean isConstrained(Object state) {
        NetworkState network = (NetworkState) state;
        // Roaming is checked at every API level here; the library checks only the connection below
        // API 24.
        return !network.connected || !network.notRoaming;
    }
}
