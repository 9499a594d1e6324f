// Stand-in for Kotlin's listOf(vararg elements).
package pc;

import java.util.Arrays;
import java.util.List;

public class Lists {
    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
