// Stand-in for media3's AudioBecomingNoisyManager: nothing plays, so there is no receiver to register.
package androidx.media3.exoplayer;

public final class AudioBecomingNoisyManager {
    public void setEnabled(boolean enabled) {
    }
}
