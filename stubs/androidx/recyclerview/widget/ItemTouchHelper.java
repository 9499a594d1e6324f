// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: swipes list rows sideways through its Callback; a row let go past the callback's threshold, or flung, leaves and is reported (and stays out until it leaves the list), any other springs back.
package androidx.recyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int ACTION_STATE_SWIPE = 1;

    public final Callback mCallback;
    /**
     * The caller must set this list; the library sets it in attachToRecyclerView.
     */
    public RecyclerView mRecyclerView;
    /** Takes a gesture once it swipes a row sideways, then feeds it to the helper. */
    public final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e) {
            return interceptTouch(e);
        }

        @Override
        public void onTouchEvent(RecyclerView list, MotionEvent e) {
            onTouch(e);
        }
    };
    /** Rows moving back into place or out of the list. */
    public final ArrayList<RecoverAnimation> mRecoverAnimations = new ArrayList<>();
    /** The row being swiped, and the pointer that swipes it. */
    public RecyclerView.ViewHolder mSelected;
    public int mActivePointerId = -1;
    public VelocityTracker mVelocityTracker;
    public ItemTouchHelperGestureListener mItemTouchHelperGestureCallback;
    public GestureDetectorCompat mGestureDetector;
    /** Swipe escape velocity and the largest velocity counted, in pixels a second; touch slop. */
    public float mSwipeEscapeVelocity;
    public float mMaxSwipeVelocity;
    public int mSlop;

    private float initialX;
    private float initialY;
    private float dX;
    private int swipeDirs;

    public ItemTouchHelper(Callback callback) {
        this.mCallback = callback;
    }

    boolean interceptTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mActivePointerId = e.getPointerId(0);
            initialX = e.getX();
            initialY = e.getY();
            if (mVelocityTracker != null) {
                mVelocityTracker.recycle();
            }
            mVelocityTracker = VelocityTracker.obtain();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mActivePointerId = -1;
        } else if (mActivePointerId != -1 && mSelected == null) {
            selectForSwipe(e);
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(e);
        }
        return mSelected != null;
    }

    private void selectForSwipe(MotionEvent e) {
        int index = e.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return;
        }
        float dx = e.getX(index) - initialX;
        float dy = e.getY(index) - initialY;
        if (Math.abs(dx) <= mSlop || Math.abs(dx) < Math.abs(dy)) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.findChildViewUnder(initialX, initialY));
        if (holder == null || animationOf(holder) != null) {
            return;
        }
        int dirs = mCallback.getSwipeDirs(mRecyclerView, holder);
        if ((dirs & (dx < 0 ? LEFT : RIGHT)) == 0) {
            return;
        }
        mSelected = holder;
        swipeDirs = dirs;
        initialX = e.getX(index);
        dX = 0;
        ViewParent parent = mRecyclerView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mRecyclerView.invalidate();
    }

    void onTouch(MotionEvent e) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(e);
        }
        if (mSelected == null) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int index = e.findPointerIndex(mActivePointerId);
                if (index >= 0) {
                    float dx = e.getX(index) - initialX;
                    dX = (dx < 0 && (swipeDirs & LEFT) == 0) || (dx > 0 && (swipeDirs & RIGHT) == 0) ? 0 : dx;
                    mRecyclerView.invalidate();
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
        mVelocityTracker.computeCurrentVelocity(1000, mMaxSwipeVelocity);
        float velocity = mVelocityTracker.getXVelocity(mActivePointerId);
        if (Math.abs(velocity) >= mSwipeEscapeVelocity && (velocity < 0) == (dX < 0)) {
            return direction;
        }
        return Math.abs(dX) >= mRecyclerView.getWidth() * mCallback.getSwipeThreshold(mSelected) ? direction : 0;
    }

    private void release(int direction) {
        RecyclerView.ViewHolder holder = mSelected;
        mSelected = null;
        mActivePointerId = -1;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        float target = direction == LEFT ? -mRecyclerView.getWidth() : direction == RIGHT ? mRecyclerView.getWidth() : 0;
        mRecoverAnimations.add(new RecoverAnimation(this, holder, dX, target, direction));
        mRecyclerView.invalidate();
    }

    /** A row swiped out stays in mRecoverAnimations, drawn out of the list, until it leaves the list. */
    void onAnimationDone(RecoverAnimation animation, boolean cancelled) {
        if (cancelled || animation.direction == 0) {
            mRecoverAnimations.remove(animation);
        }
        mRecyclerView.invalidate();
        if (!cancelled) {
            if (animation.direction != 0) {
                mCallback.onSwiped(animation.mViewHolder, animation.direction);
            } else {
                mCallback.clearView(mRecyclerView, animation.mViewHolder);
            }
        }
    }

    private RecoverAnimation animationOf(RecyclerView.ViewHolder holder) {
        for (RecoverAnimation animation : mRecoverAnimations) {
            if (animation.mViewHolder == holder) {
                return animation;
            }
        }
        return null;
    }

    /** A row leaving the list is put back in place and forgotten. */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
        if (holder == null) {
            return;
        }
        if (holder == mSelected) {
            mSelected = null;
        }
        for (RecoverAnimation animation : new ArrayList<>(mRecoverAnimations)) {
            if (animation.mViewHolder == holder) {
                animation.mValueAnimator.cancel();
                mRecoverAnimations.remove(animation);
            }
        }
        mCallback.clearView(mRecyclerView, holder);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        for (RecoverAnimation animation : mRecoverAnimations) {
            mCallback.onChildDraw(c, parent, animation.mViewHolder, animation.mX, 0, ACTION_STATE_SWIPE, false);
        }
        if (mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, dX, 0, ACTION_STATE_SWIPE, true);
        }
    }

    /** Which sides a row may be swiped to, what a swipe does, and how a moved row is drawn; the app's swipe helper extends it. */
    public abstract static class Callback {
        /** Puts a row back in place. */
        public static void clearView(RecyclerView.ViewHolder holder) {
            holder.itemView.setTranslationX(0f);
            holder.itemView.setTranslationY(0f);
        }

        /** The sides the row may be swiped to (LEFT, RIGHT), 0 for none. */
        public abstract int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder);

        /** The row was swiped out by that side (LEFT or RIGHT). */
        public abstract void onSwiped(RecyclerView.ViewHolder holder, int direction);

        /** The part of the list's width a row must be moved to be swiped out when let go. */
        public float getSwipeThreshold(RecyclerView.ViewHolder holder) {
            return 0.5f;
        }

        /**
         * Only translates the row, while the library's default drawing also raises the active
         * row's elevation.
         */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
            holder.itemView.setTranslationX(dX);
            holder.itemView.setTranslationY(dY);
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            clearView(holder);
        }
    }

    /** Moves a let-go row to its place or out of the list. */
    public static class RecoverAnimation {
        public final ValueAnimator mValueAnimator;
        public final RecyclerView.ViewHolder mViewHolder;
        final int direction;
        /** The row's current horizontal offset. */
        float mX;
        private boolean cancelled;

        RecoverAnimation(ItemTouchHelper helper, RecyclerView.ViewHolder holder, float from, float to, int direction) {
            this.mViewHolder = holder;
            this.direction = direction;
            this.mX = from;
            mValueAnimator = ValueAnimator.ofFloat(from, to);
            mValueAnimator.setDuration(250);
            mValueAnimator.addUpdateListener(animator -> {
                mX = (float) animator.getAnimatedValue();
                helper.mRecyclerView.invalidate();
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    helper.onAnimationDone(RecoverAnimation.this, cancelled);
                }
            });
            mValueAnimator.start();
        }
    }

    /** Rows here are only swiped, never dragged, so a long press starts nothing. */
    public static class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean mShouldReactToLongPress = true;

        /**
         * The helper argument is ignored and a long press starts nothing, whereas the library's
         * listener starts a drag on a long press when the callback allows dragging.
         */
        public ItemTouchHelperGestureListener(ItemTouchHelper helper) {
        }
    }
}
