// Stand-in for androidx.core.view.accessibility.AccessibilityViewCommand.
package androidx.core.view.accessibility;

import android.view.View;

public interface AccessibilityViewCommand {
    /**
     * perform takes only the view here, while androidx's AccessibilityViewCommand.perform also
     * takes a nullable CommandArguments.
     */
    boolean perform(View view);
}
