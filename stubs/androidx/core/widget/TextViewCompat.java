// Stand-in for androidx.core.widget.TextViewCompat.
package androidx.core.widget;

import android.widget.TextView;

public final class TextViewCompat {
    public static void setAutoSizeTextTypeWithDefaults(TextView textView, int autoSizeTextType) {
        textView.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
    }
}
