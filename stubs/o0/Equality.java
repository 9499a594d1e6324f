// Stand-in for androidx.core.util.ObjectsCompat under another name.
package o0;

import java.util.Objects;

public final class Equality {
    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
