// Stand-in for media3's Id3Decoder: splits an ID3v2 tag into its frames and leaves their bodies undecoded.
package androidx.media3.extractor.metadata.id3;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableByteArray;

public class Id3Decoder {
    /** framePredicate: this decoder keeps every frame. */
    public Id3Decoder(FramePredicate framePredicate) {
    }

    /** Null when data does not start with an ID3v2.2-2.4 header. */
    public Metadata decode(byte[] data, int size) {
        ParsableByteArray in = new ParsableByteArray(0);
        in.data = data;
        if (size < 10 || in.readUnsignedInt24() != 0x494433) {
            return null;
        }
        int version = data[3];
        int flags = data[5];
        if (version < 2 || version > 4) {
            return null;
        }
        // Whole-tag unsynchronisation (header flag 0x80) is not undone here, unlike the library's
        // decoder, so frames of such a tag are read as stored.
        in.setPosition(10);
        if (version > 2 && (flags & 0x40) != 0) {
            // Extended header: v2.3 gives its size without these four bytes, v2.4 with them.
            in.skipBytes(version == 3 ? readInt(in) : in.readSynchsafeInt() - 4);
        }
        int idLength = version == 2 ? 3 : 4;
        int headerLength = version == 2 ? 6 : 10;
        List<Map.Entry<String, byte[]>> frames = new ArrayList<>();
        while (in.position + headerLength <= size && data[in.position] != 0) {
            String id = new String(data, in.position, idLength, StandardCharsets.ISO_8859_1);
            in.skipBytes(idLength);
            int frameSize;
            if (version == 2) {
                frameSize = in.readUnsignedInt24();
            } else if (version == 4) {
                // Always synchsafe here; the library also retries a v2.4 tag with plain 32-bit
                // frame sizes when the synchsafe sizes do not fit.
                frameSize = in.readSynchsafeInt();
            } else {
                frameSize = readInt(in);
            }
            in.skipBytes(headerLength - idLength - (version == 2 ? 3 : 4));
            if (frameSize < 0 || in.position + frameSize > size) {
                break;
            }
            frames.add(new AbstractMap.SimpleImmutableEntry<>(id, Arrays.copyOfRange(data, in.position, in.position + frameSize)));
            in.skipBytes(frameSize);
        }
        return new Metadata(frames);
    }

    private static int readInt(ParsableByteArray in) {
        return in.readUnsignedInt24() << 8 | (in.data[in.position++] & 0xFF);
    }

    /** The stand-in decoder keeps every frame. */
    public interface FramePredicate {
    }
}
