// Stand-in for androidx.core.content.pm.ShortcutInfoCompat and its Builder.
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;

public final class ShortcutInfoCompat {
    final Context context;
    final String id;
    Intent intent;
    public CharSequence mLabel;
    public IconCompat mIcon;

    ShortcutInfoCompat(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /** The framework shortcut, for ShortcutManager. */
    public ShortcutInfo toShortcutInfo() {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id).setShortLabel(mLabel).setIntent(intent);
        if (mIcon != null) builder.setIcon(mIcon.toIcon(context));
        return builder.build();
    }

    public static final class Builder {
        /** The shortcut being built. */
        public final ShortcutInfoCompat mInfo;

        public Builder(Context context, String id) {
            mInfo = new ShortcutInfoCompat(context, id);
        }

        public Builder setIntent(Intent intent) {
            mInfo.intent = intent;
            return this;
        }

        public ShortcutInfoCompat build() {
            if (TextUtils.isEmpty(mInfo.mLabel)) throw new IllegalArgumentException("Shortcut must have a non-empty label");
            if (mInfo.intent == null) throw new IllegalArgumentException("Shortcut must have an intent");
            return mInfo;
        }
    }
}
