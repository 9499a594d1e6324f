// Stand-in for WorkManager's Trackers: the battery and storage trackers hold Booleans.
package w4;

public class TrackerSet {
    public final ConstraintTracker batteryChargingTracker;
    public final ConstraintTracker batteryNotLowTracker;
    public final ConstraintTracker storageNotLowTracker;
    public final NetworkStateTracker networkStateTracker;

    public TrackerSet(ConstraintTracker batteryChargingTracker, ConstraintTracker batteryNotLowTracker,
            ConstraintTracker storageNotLowTracker, NetworkStateTracker networkStateTracker) {
        this.batteryChargingTracker = batteryChargingTracker;
        this.batteryNotLowTracker = batteryNotLowTracker;
        this.storageNotLowTracker = storageNotLowTracker;
        this.networkStateTracker = networkStateTracker;
    }
}
