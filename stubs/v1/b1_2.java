// Stand-in for media3's PlaybackInfo: e is the playback state (1 idle, 3 ready); the copies keep the rest.
package v1;

public class b1_2 implements Cloneable {
    public int e = 1;
    public boolean o;
    public Object b;
    public long p;
    public long q;
    public long r;

    private b1_2 copy() {
        try {
            return (b1_2) clone();
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Wakes from sleeping for offload. */
    public b1_2 a() {
        b1_2 info = copy();
        info.o = false;
        return info;
    }

    public b1_2 g(int playbackState) {
        b1_2 info = copy();
        info.e = playbackState;
        return info;
    }

    public b1_2 b(Object loadingPeriodId) {
        b1_2 info = copy();
        info.b = loadingPeriodId;
        return info;
    }
}
