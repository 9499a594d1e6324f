// Stand-in for media3's Metadata: the frames of one ID3 tag, as (frame id, frame body) pairs in tag order.
package androidx.media3.common;

import java.util.List;
import java.util.Map;

public class Metadata {
    public final List<Map.Entry<String, byte[]>> frames;

    public Metadata(List<Map.Entry<String, byte[]>> frames) {
        this.frames = frames;
    }
}
