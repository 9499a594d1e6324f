// Stand-in for ItemTouchHelper: swipes list rows sideways through its callback (z3.v_2); a row let go past the callback's threshold, or flung, leaves and is reported (and stays out until it leaves the list), any other springs back.
package z3;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class x_2 extends RecyclerView.ItemDecoration {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int ACTION_STATE_SWIPE = 1;

    public final v_2 callback;
    public RecyclerView r;
    public final t_2 A = new t_2(this);
    /** Rows moving back into place or out of the list. */
    public final ArrayList<u_2> p = new ArrayList<>();
    /** The row being swiped, and the pointer that swipes it. */
    public i1_2 w;
    public int x = -1;
    public VelocityTracker t;
    public w_2 z;
    public GestureDetectorCompat y;
    /** Swipe escape velocity and the largest velocity counted, in pixels a second; touch slop. */
    public float f;
    public float g_3;
    public int q;

    private float initialX;
    private float initialY;
    private float dX;
    private int swipeDirs;

    public x_2(v_2 callback) {
        this.callback = callback;
    }

    boolean interceptTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            x = e.getPointerId(0);
            initialX = e.getX();
            initialY = e.getY();
            if (t != null) {
                t.recycle();
            }
            t = VelocityTracker.obtain();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            x = -1;
        } else if (x != -1 && w == null) {
            selectForSwipe(e);
        }
        if (t != null) {
            t.addMovement(e);
        }
        return w != null;
    }

    private void selectForSwipe(MotionEvent e) {
        int index = e.findPointerIndex(x);
        if (index < 0) {
            return;
        }
        float dx = e.getX(index) - initialX;
        float dy = e.getY(index) - initialY;
        if (Math.abs(dx) <= q || Math.abs(dx) < Math.abs(dy)) {
            return;
        }
        i1_2 holder = r.getChildViewHolder(r.findChildViewUnder(initialX, initialY));
        if (holder == null || animationOf(holder) != null) {
            return;
        }
        int dirs = callback.getSwipeDirs(r, holder);
        if ((dirs & (dx < 0 ? LEFT : RIGHT)) == 0) {
            return;
        }
        w = holder;
        swipeDirs = dirs;
        initialX = e.getX(index);
        dX = 0;
        ViewParent parent = r.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        r.invalidate();
    }

    void onTouch(MotionEvent e) {
        if (t != null) {
            t.addMovement(e);
        }
        if (w == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int index = e.findPointerIndex(x);
                if (index >= 0) {
                    float dx = e.getX(index) - initialX;
                    dX = (dx < 0 && (swipeDirs & LEFT) == 0) || (dx > 0 && (swipeDirs & RIGHT) == 0) ? 0 : dx;
                    r.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                release(swipeDirection());
                break;
            case MotionEvent.ACTION_CANCEL:
                release(0);
                break;
        }
    }

    /** The side the row leaves by, or 0 when it goes back. */
    private int swipeDirection() {
        if (dX == 0) {
            return 0;
        }
        int direction = dX < 0 ? LEFT : RIGHT;
        t.computeCurrentVelocity(1000, g_3);
        float velocity = t.getXVelocity(x);
        if (Math.abs(velocity) >= f && (velocity < 0) == (dX < 0)) {
            return direction;
        }
        return Math.abs(dX) >= r.getWidth() * callback.getSwipeThreshold(w) ? direction : 0;
    }

    private void release(int direction) {
        i1_2 holder = w;
        w = null;
        x = -1;
        if (t != null) {
            t.recycle();
            t = null;
        }
        float target = direction == LEFT ? -r.getWidth() : direction == RIGHT ? r.getWidth() : 0;
        p.add(new u_2(this, holder, dX, target, direction));
        r.invalidate();
    }

    /** A row swiped out stays in p, drawn out of the list, until it leaves the list. */
    void onAnimationDone(u_2 animation, boolean cancelled) {
        if (cancelled || animation.direction == 0) {
            p.remove(animation);
        }
        r.invalidate();
        if (!cancelled) {
            if (animation.direction != 0) {
                callback.onSwiped(animation.e, animation.direction);
            } else {
                callback.clearView(r, animation.e);
            }
        }
    }

    private u_2 animationOf(i1_2 holder) {
        for (u_2 animation : p) {
            if (animation.e == holder) {
                return animation;
            }
        }
        return null;
    }

    /** A row leaving the list is put back in place and forgotten. */
    public void onChildViewDetachedFromWindow(View view) {
        i1_2 holder = r.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        if (holder == w) {
            w = null;
        }
        for (u_2 animation : new ArrayList<>(p)) {
            if (animation.e == holder) {
                animation.g.cancel();
                p.remove(animation);
            }
        }
        callback.clearView(r, holder);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        for (u_2 animation : p) {
            callback.onChildDraw(c, parent, animation.e, animation.x, 0, ACTION_STATE_SWIPE, false);
        }
        if (w != null) {
            callback.onChildDraw(c, parent, w, dX, 0, ACTION_STATE_SWIPE, true);
        }
    }
}
