// Stand-in for WorkManager's NetworkMeteredController.
package v4;

import w4.NetworkStateTracker;
import y4.WorkSpec;

public class MeteredController extends ConstraintController {
    public MeteredController(NetworkStateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.requiredNetworkType == 4;
    }

    @Override
    public boolean isConstrained(Object state) {
        NetworkStateTracker.NetworkState network = (NetworkStateTracker.NetworkState) state;
        return !network.connected || !network.metered;
    }
}
