// Stand-in for media3's ParsableByteArray: big-endian reads from data at a position.
package androidx.media3.common.util;

public class ParsableByteArray {
    public byte[] data;
    public int position;

    public ParsableByteArray(int limit) {
        this.data = new byte[limit];
    }

    /**
     * No bounds check here; the library's setPosition and skipBytes throw IllegalArgumentException
     * outside 0 to the limit.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedInt24() {
        int value = (data[position] & 0xFF) << 16 | (data[position + 1] & 0xFF) << 8 | (data[position + 2] & 0xFF);
        position += 3;
        return value;
    }

    /** Four bytes of seven bits each, as in ID3 sizes. */
    public int readSynchsafeInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 7 | (data[position++] & 0x7F);
        }
        return value;
    }
}
