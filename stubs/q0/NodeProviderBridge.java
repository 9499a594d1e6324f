// Stand-in for the framework bridge of androidx.core.view.accessibility.AccessibilityNodeProviderCompat: provides no virtual nodes.
package q0;

import android.view.accessibility.AccessibilityNodeProvider;

public final class NodeProviderBridge extends AccessibilityNodeProvider {
    public NodeProviderBridge(Object compat) {
    }
}
