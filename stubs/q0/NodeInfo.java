// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat under another name (only as a type: nothing makes one).
package q0;

public final class NodeInfo {
}
