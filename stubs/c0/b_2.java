// Stand-in for androidx.core.content.pm.ShortcutInfoCompat.Builder under its obfuscated name.
package c0;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class b_2 {
    /** The shortcut being built. */
    public final c_2 b;

    public b_2(Context context, String id) {
        b = new c_2(context, id);
    }

    /** setIntent. */
    public b_2 g(Intent intent) {
        b.intent = intent;
        return this;
    }

    /** build. */
    public c_2 a() {
        if (TextUtils.isEmpty(b.d)) throw new IllegalArgumentException("Shortcut must have a non-empty label");
        if (b.intent == null) throw new IllegalArgumentException("Shortcut must have an intent");
        return b;
    }
}
