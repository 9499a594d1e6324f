// Stand-in for androidx.core.view.WindowInsetsCompat.Impl, on WindowInsets.
package p0;

import android.view.WindowInsets;

public final class InsetsImpl {
    final WindowInsets insets;

    InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }
}
