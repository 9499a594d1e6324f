// Stand-in for okhttp3.internal.Util (obfuscated name): v(List) is toImmutableList.
package me;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class b_2 {
    public static List v(List list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
