// Stand-in for Kotlin's kotlin.text.Charsets.
package qd;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
