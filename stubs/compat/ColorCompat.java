// Stand-in for androidx.core.content.ContextCompat under another name.
package compat;

public final class ColorCompat extends androidx.core.content.ContextCompat {
}
