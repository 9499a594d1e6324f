// Stand-in for androidx.core.view.WindowInsetsCompat, on WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final Impl mImpl;

    public WindowInsetsCompat(WindowInsets insets) {
        mImpl = new Impl(insets);
    }

    public int getSystemWindowInsetTop() {
        return mImpl.insets.getSystemWindowInsetTop();
    }

    public static final class Impl {
        final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        public boolean isConsumed() {
            return insets.isConsumed();
        }
    }
}
