// Stand-in for media3's PlaybackInfo: playbackState 1 is idle, 3 ready; the copies keep the rest.
package androidx.media3.exoplayer;

public class PlaybackInfo implements Cloneable {
    public int playbackState = 1;
    public boolean sleepingForOffload;
    public Object periodId;
    public long bufferedPositionUs;
    public long totalBufferedDurationUs;
    public long positionUs;

    private PlaybackInfo copy() {
        try {
            return (PlaybackInfo) clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Wakes from sleeping for offload. */
    public PlaybackInfo copyWithEstimatedPosition() {
        // Position fields are copied unchanged here; the library also sets positionUs to its
        // estimate.
        PlaybackInfo info = copy();
        info.sleepingForOffload = false;
        return info;
    }

    public PlaybackInfo copyWithPlaybackState(int playbackState) {
        PlaybackInfo info = copy();
        info.playbackState = playbackState;
        return info;
    }

    public PlaybackInfo copyWithLoadingMediaPeriodId(Object loadingPeriodId) {
        PlaybackInfo info = copy();
        info.periodId = loadingPeriodId;
        return info;
    }
}
