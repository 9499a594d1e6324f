/*
 * Stores an int as an integer-typed NumberValue under key; note the value is passed before the
 * key.
 */
package data;

/** Static helpers for dictionaries. */
public final class DictionaryUtils {
    /** Stores the number n in dictionary under key. */
    public static void putNumber(int n, Dictionary dictionary, String key) {
        dictionary.put(new NumberValue(n), key);
    }
}
