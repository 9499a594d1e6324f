/*
 * Treats app type numbers as their own ordinals; values boxes 0 through last.
 */
package enums;

/** The app types as enum constants: each type's ordinal is its number. */
public final class EnumOrdinals {
    public static int ordinal(int appType) {
        return appType;
    }

    /** The app types from 0 to last. */
    public static Object[] values(int last) {
        // last -1 gives an empty array; 2 gives boxed Integers 0, 1, 2.
        Object[] values = new Object[last + 1];
        for (int i = 0; i <= last; i++) {
            values[i] = i;
        }
        return values;
    }
}
