// Stand-in for androidx.core.widget.TextViewCompat under its obfuscated name.
package t0;

import android.widget.TextView;

public final class s_2 {
    /** setAutoSizeTextTypeWithDefaults. */
    public static void h(TextView textView, int autoSizeTextType) {
        textView.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
    }
}
