package android.support.v4.media;

import data.Dictionary;
import data.NumberValue;

/** Static helpers (the app's own code under a library-style name). */
public final class d_2 {
    /** Stores the number n in dictionary under key. */
    public static void o(int n, Dictionary dictionary, String key) {
        dictionary.put(new NumberValue(n), key);
    }

    public static StringBuilder l(String text) {
        return new StringBuilder(text);
    }
}
