// Stand-in for Material's SwipeDismissBehavior, named only by the library-copy code: the side a view is swiped away to and whether a view may be swiped away.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    public int swipeDirection;

    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
