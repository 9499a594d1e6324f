/*
 * Static mutable field, null until something assigns it.
 */
package lifts;

/**
 * Holder of the lift-wait service key. TappedApp reads it once at start-up, which only loads the
 * class.
 */
public final class LiftieManager {
    public static String key;
}
