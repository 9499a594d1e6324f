/*
 * Tracks the rows that have been swiped out of a list and restores them by binding them again.
 * Subclasses set swipedPosition and fill recoverQueue. recoverSwipedItems drains the queue, and
 * recyclerView must be assigned before it runs or the adapter lookup fails.
 */
package app.list;

import android.view.GestureDetector;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.Queue;

import app.main.BaseActivity;
import app.main.TouchDismissListener;

/**
 * Swipe-to-delete for a list. A row swiped out stays out until a touch lands outside it
 * (touchListener, set on the list), which puts it back. Subclasses say which rows may be swiped
 * and what a swipe does.
 */
public abstract class SwipeHelper extends ItemTouchHelper.Callback {
    public RecyclerView recyclerView;
    /**
     * The listener is built with this helper and kind 1, so it can reach the swiped position and
     * the queue.
     */
    public final View.OnTouchListener touchListener = new TouchDismissListener(this, 1);
    /** Adapter position of the row swiped out, -1 when none is. */
    public int swipedPosition = -1;
    /** Takes the touches that land on the swiped row. */
    public final GestureDetector gestureDetector;
    /** Positions of the rows to put back. */
    public final Queue<Integer> recoverQueue = new LinkedList<>();

    public SwipeHelper(BaseActivity activity) {
        // The listener uses the default no-op gesture callbacks, which handle no gesture
        // themselves.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener());
    }

    /** Binds the queued rows again, which puts them back in place. */
    public void recoverSwipedItems() {
        while (!recoverQueue.isEmpty()) {
            int position = recoverQueue.poll();
            // Negative positions are drained but not bound, so a -1 that reaches the queue is
            // dropped without effect.
            if (position >= 0) {
                // This reports a change to one row with a null payload, so the adapter binds that
                // row again and redraws it unswiped.
                recyclerView.getAdapter().mObservable.notifyItemRangeChanged(position, 1, null);
            }
        }
    }
}
