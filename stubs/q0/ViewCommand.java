// Stand-in for androidx.core.view.accessibility.AccessibilityViewCommand under another name.
package q0;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view);
}
