// Stand-in for media3's MediaItem.LiveConfiguration (all values unset).
package o1;

public class d0_2 {
    public d0_2(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed, float maxPlaybackSpeed) {
    }
}
