// Stand-in for androidx.core.text.HtmlCompat under its obfuscated name.
package n0;

import androidx.core.text.HtmlCompat;

public final class c_2 extends HtmlCompat {
    /** fromHtml. */
    public static CharSequence a(String source, int flags) {
        return fromHtml(source, flags);
    }
}
