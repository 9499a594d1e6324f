// Stand-in for WorkManager's NetworkState: the state that the network tracker holds.
package androidx.work.impl.constraints;

public final class NetworkState {
    public boolean connected;
    public boolean validated;
    public boolean metered;
    public boolean notRoaming;
}
