// Stand-in for WorkManager's NetworkStateTracker: its state is a NetworkState.
package w4;

public class NetworkStateTracker extends ConstraintTracker {
    public NetworkStateTracker(NetworkState initialState) {
        super(initialState);
    }

    public static final class NetworkState {
        public boolean connected;
        public boolean validated;
        public boolean metered;
        public boolean notRoaming;
    }
}
