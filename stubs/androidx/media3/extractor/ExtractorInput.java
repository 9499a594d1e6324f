// Stand-in for media3's ExtractorInput: the peek calls that ID3 reading uses.
package androidx.media3.extractor;

import java.io.IOException;

public interface ExtractorInput {
    /** Throws EOFException when the input ends first. */
    void peekFully(byte[] target, int offset, int length) throws IOException;

    void advancePeek(int length) throws IOException;

    void resetPeek();
}
