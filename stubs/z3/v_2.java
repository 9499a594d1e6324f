// Stand-in for ItemTouchHelper.Callback, which the app's swipe helper extends: which sides a row may be swiped to, what a swipe does, and how a moved row is drawn; a() puts a row back in place.
package z3;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class v_2 {
    public static void a(i1_2 holder) {
        holder.a.setTranslationX(0f);
        holder.a.setTranslationY(0f);
    }

    /** The sides the row may be swiped to (x_2.LEFT, x_2.RIGHT), 0 for none. */
    public abstract int getSwipeDirs(RecyclerView recyclerView, i1_2 holder);

    /** The row was swiped out by that side (x_2.LEFT or x_2.RIGHT). */
    public abstract void onSwiped(i1_2 holder, int direction);

    /** The part of the list's width a row must be moved to be swiped out when let go. */
    public float getSwipeThreshold(i1_2 holder) {
        return 0.5f;
    }

    public void onChildDraw(Canvas c, RecyclerView recyclerView, i1_2 holder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        holder.a.setTranslationX(dX);
        holder.a.setTranslationY(dY);
    }

    public void clearView(RecyclerView recyclerView, i1_2 holder) {
        a(holder);
    }
}
