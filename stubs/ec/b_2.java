// Stand-in for ZXing's BitMatrix under its obfuscated name: wraps the real BitMatrix.
package ec;

import com.google.zxing.common.BitMatrix;

public class b_2 {
    public final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    /** get(x, y): true for a dark module. */
    public boolean a(int x, int y) {
        return matrix.get(x, y);
    }
}
