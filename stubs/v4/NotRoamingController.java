// Stand-in for WorkManager's NetworkNotRoamingController.
package v4;

import w4.NetworkStateTracker;
import y4.WorkSpec;

public class NotRoamingController extends ConstraintController {
    public NotRoamingController(NetworkStateTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.requiredNetworkType == 3;
    }

    @Override
    public boolean isConstrained(Object state) {
        NetworkStateTracker.NetworkState network = (NetworkStateTracker.NetworkState) state;
        return !network.connected || !network.notRoaming;
    }
}
