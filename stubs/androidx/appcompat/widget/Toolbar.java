// Stand-in for androidx.appcompat.widget.Toolbar, on the framework Toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AppCompat's extends ViewGroup, not the framework Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The framework Toolbar registers its own back callback for a collapsible action view. */
    public void setBackInvokedCallbackEnabled(boolean enabled) {
    }
}
