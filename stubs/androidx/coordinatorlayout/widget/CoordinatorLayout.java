// Stand-in for androidx CoordinatorLayout, named only by the library-copy code: a FrameLayout with the last window insets and whether it paints the status-bar area.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;

/**
 * A FrameLayout that runs no behaviours, while the library's is a ViewGroup that runs them.
 */
public class CoordinatorLayout extends FrameLayout {
    public WindowInsetsCompat mLastInsets;
    public boolean mDrawStatusBarBackground;

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A child's behaviour. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public Object mBehavior;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
