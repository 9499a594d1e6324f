// Stand-in for WorkManager's WorkSpec: its id and constraints. requiredNetworkType: 0 none, 1 connected,
// 2 unmetered, 3 not roaming, 4 metered.
package androidx.work.impl.model;

public class WorkSpec {
    public String id;
    /**
     * Constraints sit directly on WorkSpec here; the library keeps them in its constraints field.
     */
    public boolean requiresCharging;
    public boolean requiresBatteryNotLow;
    public boolean requiresStorageNotLow;
    public int requiredNetworkType;
}
