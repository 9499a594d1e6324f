// Stand-in for WorkManager's NetworkStateTracker: its state is a NetworkState.
package androidx.work.impl.constraints.trackers;

import androidx.work.impl.constraints.NetworkState;

public class NetworkStateTracker extends ConstraintTracker {
    public NetworkStateTracker(NetworkState initialState) {
        super(initialState);
    }
}
