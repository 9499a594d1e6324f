// Stand-in for Kotlin's joinToString: mask bits 1, 2 and 4 (or nulls) take the default separator, prefix and postfix.
package xc;

import java.util.function.Function;

public class Joining {
    /**
     * Unlike Kotlin's joinToString, there is no limit or truncated argument, so every item is
     * always joined.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Object transform, int mask) {
        StringBuilder text = new StringBuilder((mask & 2) != 0 || prefix == null ? "" : prefix);
        String between = "";
        for (Object item : items) {
            text.append(between).append(transform instanceof Function ? ((Function) transform).apply(item) : item);
            between = (mask & 1) != 0 || separator == null ? ", " : separator.toString();
        }
        return text.append((mask & 4) != 0 || postfix == null ? "" : postfix).toString();
    }
}
