// Stand-in for protobuf-lite's Internal: its UTF-8 charset.
package androidx.datastore.preferences.protobuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Internal {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
