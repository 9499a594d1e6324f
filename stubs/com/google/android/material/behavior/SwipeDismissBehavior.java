// Stand-in for Material's SwipeDismissBehavior, named only by the library-copy code: the side a view is swiped away to (d) and whether a view may be swiped away (r).
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    public int d;

    public boolean r(View view) {
        return true;
    }
}
