// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat under another name.
package q0;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeInfo {
    public final AccessibilityNodeInfo info;

    public NodeInfo(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
