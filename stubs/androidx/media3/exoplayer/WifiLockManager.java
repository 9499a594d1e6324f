// Stand-in for media3's WifiLockManager: nothing plays, so no lock is held.
package androidx.media3.exoplayer;

public final class WifiLockManager {
    public void setStayAwake(boolean stayAwake) {
    }
}
