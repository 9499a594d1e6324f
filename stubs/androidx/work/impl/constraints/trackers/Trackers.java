// Stand-in for WorkManager's Trackers: the battery and storage trackers hold Booleans.
package androidx.work.impl.constraints.trackers;

public class Trackers {
    public final ConstraintTracker batteryChargingTracker;
    public final ConstraintTracker batteryNotLowTracker;
    public final ConstraintTracker storageNotLowTracker;
    public final NetworkStateTracker networkStateTracker;

    public Trackers(ConstraintTracker batteryChargingTracker, ConstraintTracker batteryNotLowTracker,
            ConstraintTracker storageNotLowTracker, NetworkStateTracker networkStateTracker) {
        this.batteryChargingTracker = batteryChargingTracker;
        this.batteryNotLowTracker = batteryNotLowTracker;
        this.storageNotLowTracker = storageNotLowTracker;
        this.networkStateTracker = networkStateTracker;
    }
}
