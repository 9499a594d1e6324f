/*
 * Holds raw bytes, aliased as data and bytes, and writes them as base64 text; the array passed in
 * is kept, not copied, so changing it changes this item.
 */
package data;

import java.util.Arrays;
import java.util.Base64;

/** Plist data: the bytes of a track point (48 bytes: time, latitude, longitude, altitude, accuracies) or an image. */
public class TrackPoint extends ConfigItem {
    public final byte[] data, bytes;

    public TrackPoint() {
        this(new byte[0]);
    }

    public TrackPoint(byte[] data) {
        this.data = this.bytes = data;
    }

    @Override
    protected void write(StringBuilder out) {
        // Basic base64 without line breaks.
        out.append("<data>").append(Base64.getEncoder().encodeToString(data)).append("</data>");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackPoint && Arrays.equals(data, ((TrackPoint) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
