// Stand-in for Play services' Objects helper (only library code copied into the app uses it).
package checks;

import java.util.Objects;

public final class EqualityUtils {
    private EqualityUtils() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
