// Stand-in for CoordinatorLayout.LayoutParams, named only by the library-copy code: a child's behaviour.
package y;

import android.view.ViewGroup;

public class ChildLayoutParams extends ViewGroup.MarginLayoutParams {
    public Object behavior;

    public ChildLayoutParams(int width, int height) {
        super(width, height);
    }
}
