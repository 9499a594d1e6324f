/*
 * A touch handler with two modes. Mode 0 dismisses the owning BaseActivity's location popup on any
 * touch and consumes that touch. The other mode uses a SwipeHelper: a touch inside the currently
 * swiped row goes to its gesture detector, and a press, move or release outside that row restores
 * it.
 */
package app.main;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.list.SwipeHelper;

public final class TouchDismissListener implements View.OnTouchListener
{
    public final int kind;

    public final Object owner;

    public TouchDismissListener(final Object owner, final int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event)
    {
        switch (kind)
        {
            case 0:
            {
                ((BaseActivity)owner).locationPopup.dismiss();
                ((BaseActivity)owner).locationPopup = null;
                // Returns true so the touch that closed the popup goes no further.
                return true;
            }
            default:
            {

                final SwipeHelper swipeHelper = (SwipeHelper)owner;

                // A swipedPosition of -1 means no row is open, so the touch is left alone.
                if (swipeHelper.swipedPosition >= 0)
                {
                    final Point touchPoint = new Point((int)event.getRawX(), (int)event.getRawY());
                    final RecyclerView.ViewHolder viewHolder = swipeHelper.recyclerView.findViewHolderForAdapterPosition(swipeHelper.swipedPosition);

                    // A swiped row that has scrolled off screen has no holder, and then nothing is
                    // done.
                    if (viewHolder != null)
                    {
                        final Rect visibleRect = new Rect();
                        viewHolder.itemView.getGlobalVisibleRect(visibleRect);

                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP ||
                                event.getAction() == MotionEvent.ACTION_MOVE)
                        {
                            // a touch outside the swiped row restores it
                            if (visibleRect.top < touchPoint.y && visibleRect.bottom > touchPoint.y)
                                swipeHelper.gestureDetector.onTouchEvent(event);
                            else
                            {
                                // Only the vertical span is tested: a touch at y 500, with the row
                                // between 400 and 480, queues the row for recovery and clears
                                // swipedPosition before recoverSwipedItems runs.
                                swipeHelper.recoverQueue.add(swipeHelper.swipedPosition);
                                swipeHelper.swipedPosition = -1;
                                swipeHelper.recoverSwipedItems();
                            }
                        }
                    }

                    // Returns false in every swipe case, so the RecyclerView still processes the
                    // touch.
                    return false;
                }
                else
                {
                    return false;
                }
            }
        }
    }
}
