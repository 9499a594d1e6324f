// Stand-in for androidx SwipeRefreshLayout: pulling its content down, while the content cannot scroll up, brings a spinner down; let go past the spinner's end offset, it stays and the refresh listener is called.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    /** The spinner grows with the pull. */
    public boolean mScale = true;
    /** The spinner's top when hidden, and at the end of a pull. */
    public int mOriginalOffsetTop;
    public int mSpinnerOffsetEnd;
    /** The offsets were set by the app. */
    public boolean mUsingCustomStart;
    /** Refreshing. */
    public boolean mRefreshing;

    private final ProgressBar spinner;
    private final int spinnerSize;
    private final int touchSlop;
    private int spinnerTop;
    private OnRefreshListener refreshListener;
    private OnChildScrollUpCallback scrollUpCallback;
    private float startY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spinnerSize = (int) (40 * density);
        mOriginalOffsetTop = -spinnerSize;
        mSpinnerOffsetEnd = (int) (64 * density);
        spinnerTop = mOriginalOffsetTop;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A plain ProgressBar takes the place of the library's circle view and its progress
        // drawable.
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        // drawn over the content
        spinner.setElevation(4 * density);
        addView(spinner);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        scrollUpCallback = callback;
    }

    /**
     * The spinner jumps into place or vanishes at once here, where the library animates it in and
     * scales it out.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        if (refreshing) {
            moveSpinner(mSpinnerOffsetEnd - mOriginalOffsetTop);
        } else {
            reset();
        }
    }

    /** Hides the spinner at its start offset. */
    public void reset() {
        moveSpinner(0);
    }

    private void moveSpinner(float pull) {
        spinnerTop = mOriginalOffsetTop + (int) pull;
        spinner.setVisibility(pull > 0 ? VISIBLE : GONE);
        float scale = mScale ? Math.min(1f, pull / (mSpinnerOffsetEnd - mOriginalOffsetTop)) : 1f;
        spinner.setScaleX(scale);
        spinner.setScaleY(scale);
        requestLayout();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View target = target();
        if (scrollUpCallback != null) {
            return scrollUpCallback.canChildScrollUp(this, target);
        }
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        // Only the first pointer's y is read and secondary pointer actions are ignored, unlike the
        // library, which follows the active pointer through multi-touch.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && e.getY() - startY > touchSlop) {
                    startY += touchSlop;
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        // Only the first pointer's y is read and secondary pointer actions are ignored, unlike the
        // library, which follows the active pointer through multi-touch.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !canChildScrollUp() && e.getY() - startY > touchSlop) {
                    startY += touchSlop;
                    pulling = true;
                }
                if (pulling) {
                    // the spinner follows half the pull, up to half its travel past the end
                    moveSpinner(Math.max(0, Math.min((e.getY() - startY) / 2, (mSpinnerOffsetEnd - mOriginalOffsetTop) * 1.5f)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && spinnerTop >= mSpinnerOffsetEnd) {
                    pulling = false;
                    mRefreshing = true;
                    moveSpinner(mSpinnerOffsetEnd - mOriginalOffsetTop);
                    // The listener is called at once here, while the library calls it when the
                    // spinner has finished animating to its end offset.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    return true;
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A short pull snaps the spinner back here; the library animates it back to the
                // start.
                reset();
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
        View target = target();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        spinner.measure(MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View target = target();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), b - t - getPaddingBottom());
        }
        int left = (width - spinnerSize) / 2;
        spinner.layout(left, spinnerTop, left + spinnerSize, spinnerTop + spinnerSize);
    }

    /** Told when the user pulls the list down to refresh it. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Says whether the list can still scroll up, in which case a pull scrolls it instead of refreshing. */
    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }
}
