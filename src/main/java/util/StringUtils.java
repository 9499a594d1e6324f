/*
 * concat appends to the caller's builder, which keeps the added text; join builds a new string.
 */
package util;

/** String joins. */
public final class StringUtils {
    /** Appends a and b to builder and returns its text. */
    public static String concat(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }
}
