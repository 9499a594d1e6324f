// Stand-in for protobuf-lite's Internal: a is UTF-8.
package androidx.datastore.preferences.protobuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class g0_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
