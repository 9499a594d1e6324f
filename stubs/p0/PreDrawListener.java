// Stand-in for androidx.core.view.WindowInsetsCompat under another name, on WindowInsets.
package p0;

import android.view.WindowInsets;

public final class PreDrawListener {
    public final InsetsImpl impl;

    public PreDrawListener(WindowInsets insets) {
        impl = new InsetsImpl(insets);
    }

    /** The top system-window inset. */
    public int topInset() {
        return impl.insets.getSystemWindowInsetTop();
    }
}
