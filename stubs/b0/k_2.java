// Stand-in for androidx.core.content.ContextCompat under its obfuscated name.
package b0;

public final class k_2 extends androidx.core.content.ContextCompat {
}
