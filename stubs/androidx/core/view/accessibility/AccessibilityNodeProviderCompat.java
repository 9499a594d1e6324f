// Stand-in for the framework bridge of androidx.core.view.accessibility.AccessibilityNodeProviderCompat: provides no virtual nodes.
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeProvider;

public final class AccessibilityNodeProviderCompat {
    public static final class AccessibilityNodeProviderApi19 extends AccessibilityNodeProvider {
        /**
         * Ignores compat, to which the library forwards queries.
         */
        public AccessibilityNodeProviderApi19(Object compat) {
        }
    }
}
