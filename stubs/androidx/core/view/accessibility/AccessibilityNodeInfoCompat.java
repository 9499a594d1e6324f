// Stand-in for androidx.core.view.accessibility.AccessibilityNodeInfoCompat (only as a type: nothing makes one).
package androidx.core.view.accessibility;

public final class AccessibilityNodeInfoCompat {
}
