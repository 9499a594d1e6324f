// Stand-in for androidx CoordinatorLayout, named only by the library-copy code: a FrameLayout with the last window insets (n) and whether it paints the status-bar area (o).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public Object n;
    public boolean o;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
