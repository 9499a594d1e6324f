// Stand-in for ItemTouchHelper's item-touch listener: takes a gesture once it swipes a row sideways, then feeds it to the helper.
package z3;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class t_2 {
    private final x_2 helper;

    public t_2(x_2 helper) {
        this.helper = helper;
    }

    public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
        return helper.interceptTouch(e);
    }

    public void onTouchEvent(RecyclerView list, MotionEvent e) {
        helper.onTouch(e);
    }
}
