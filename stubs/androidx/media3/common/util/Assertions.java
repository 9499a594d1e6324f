// Stand-in for media3's Assertions: the state checks the player setup makes.
package androidx.media3.common.util;

public final class Assertions {
    private Assertions() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkStateNotNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }
}
