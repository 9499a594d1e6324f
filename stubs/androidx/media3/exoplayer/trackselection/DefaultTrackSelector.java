// Stand-in for media3's DefaultTrackSelector: lock and its spatializer wrapper (none here); listener and
// bandwidthMeter are TrackSelector's.
package androidx.media3.exoplayer.trackselection;

public class DefaultTrackSelector {
    public final Object lock = new Object();
    public SpatializerWrapperV32 spatializer;
    public Object listener;
    public Object bandwidthMeter;

    /** The Spatializer, its Handler and its listener. */
    public static class SpatializerWrapperV32 {
        public Object spatializer;
        public Object handler;
        public Object listener;
    }
}
