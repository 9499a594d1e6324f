// Stand-in for ItemTouchHelper's gesture listener; a is "react to a long press". Rows here are only swiped, never dragged, so a long press starts nothing.
package z3;

import android.view.GestureDetector;

public class w_2 extends GestureDetector.SimpleOnGestureListener {
    public boolean a = true;

    public w_2(x_2 helper) {
    }
}
