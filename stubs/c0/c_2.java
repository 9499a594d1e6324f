// Stand-in for androidx.core.content.pm.ShortcutInfoCompat under its obfuscated name.
package c0;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.graphics.drawable.IconCompat;

public final class c_2 {
    final Context context;
    final String id;
    Intent intent;
    /** The short label. */
    public CharSequence d;
    /** The icon. */
    public IconCompat e;

    c_2(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /** The framework shortcut, for ShortcutManager. */
    public ShortcutInfo toShortcutInfo() {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(d).setIntent(intent);
        if (e != null) builder.setIcon(e.toIcon(context));
        return builder.build();
    }
}
