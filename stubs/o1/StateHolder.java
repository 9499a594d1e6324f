// Stand-in for media3's Metadata: the frames of one ID3 tag, as (frame id, frame body) pairs in tag order.
package o1;

import java.util.List;
import java.util.Map;

public class StateHolder {
    public final List<Map.Entry<String, byte[]>> frames;

    public StateHolder(List<Map.Entry<String, byte[]>> frames) {
        this.frames = frames;
    }
}
