// Stand-in for media3's WakeLockManager: nothing plays, so no lock is held.
package androidx.media3.exoplayer;

public final class WakeLockManager {
    public void setStayAwake(boolean stayAwake) {
    }
}
