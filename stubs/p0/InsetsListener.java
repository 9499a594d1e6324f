// Stand-in for androidx.core.view.OnApplyWindowInsetsListener under another name.
package p0;

import android.view.View;

public interface InsetsListener {
    PreDrawListener onApplyInsets(View view, PreDrawListener insets);
}
