// Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical list that creates, binds and reuses rows through its adapter (z3.j0_2), scrolls and flings, draws item decorations and routes touches to item-touch listeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashSet;

public class RecyclerView extends ViewGroup {
    public static final int VERTICAL = 1;

    public final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    public recycler.RecyclerLayoutManager mLayout;
    /** Item-touch listeners, and the one that has taken the current gesture. */
    public final ArrayList<z3.t_2> q = new ArrayList<>();
    public z3.t_2 r_3;
    /** Told when a row leaves the list. */
    public ArrayList<z3.x_2> N;

    private z3.j0_2 adapter;
    /** The adapter position of the first row shown, and its top relative to the padded top (0 or less). */
    private int firstPosition;
    private int firstOffset;
    private boolean inLayout;
    /** Rows that left the list, by view type, for reuse. */
    private final SparseArray<ArrayList<z3.i1_2>> pool = new SparseArray<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean dragging;
    private int lastFlingY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        layout.mRecyclerView = this;
        requestLayout();
    }

    public void setAdapter(z3.j0_2 adapter) {
        if (this.adapter != null) {
            this.adapter.a.observers.remove(this);
        }
        for (int i = 0; i < getChildCount(); i++) {
            notifyDetached(getChildAt(i));
        }
        removeAllViews();
        pool.clear();
        this.adapter = adapter;
        firstPosition = 0;
        firstOffset = 0;
        if (adapter != null) {
            adapter.a.observers.add(this);
        }
        requestLayout();
    }

    public z3.j0_2 getAdapter() {
        return adapter;
    }

    /** Called by the adapter's observable: rows in the range are bound again at the next layout. */
    public void onAdapterChanged(int start, int count) {
        for (int i = 0; i < getChildCount(); i++) {
            z3.i1_2 holder = getChildViewHolder(getChildAt(i));
            if (holder.mPosition >= start && holder.mPosition - start < count) {
                holder.mPosition = -1;
            }
        }
        requestLayout();
    }

    /** findViewHolderForAdapterPosition: the shown row bound to the position, or null. */
    public z3.i1_2 I(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            z3.i1_2 holder = getChildViewHolder(getChildAt(i));
            if (holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    /** scrollToPosition: the position becomes the first row shown, as far as the list can scroll. */
    public void h0(int position) {
        scroller.abortAnimation();
        firstPosition = position;
        firstOffset = 0;
        requestLayout();
    }

    /** addItemDecoration */
    public void i(ItemDecoration decoration) {
        mItemDecorations.add(decoration);
        invalidate();
    }

    /** removeItemDecoration */
    public void c0(ItemDecoration decoration) {
        mItemDecorations.remove(decoration);
        invalidate();
    }

    /** Decorations add no insets here, so they are only drawn again. */
    public void markItemDecorInsetsDirty() {
        invalidate();
    }

    public boolean isComputingLayout() {
        return inLayout;
    }

    public z3.i1_2 getChildViewHolder(View child) {
        return child == null ? null : ((LayoutParams) child.getLayoutParams()).holder;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    /** Lays out rows from the anchor, reusing the rows still bound, and keeps the list within its ends. */
    private void layoutRows() {
        if (adapter == null || mLayout == null) {
            return;
        }
        inLayout = true;
        int count = adapter.a();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        SparseArray<z3.i1_2> scrap = new SparseArray<>();
        HashSet<View> detached = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            z3.i1_2 holder = getChildViewHolder(child);
            detached.add(child);
            if (holder.mPosition >= 0 && holder.mPosition < count) {
                scrap.put(holder.mPosition, holder);
            }
        }
        detachAllViewsFromParent();
        // Rows no longer bound to a position leave the list now, so they can be reused at once.
        for (View child : new ArrayList<>(detached)) {
            z3.i1_2 holder = getChildViewHolder(child);
            if (scrap.get(holder.mPosition) != holder) {
                detached.remove(child);
                removeDetachedView(child, false);
                recycle(holder);
            }
        }

        ArrayList<z3.i1_2> rows = new ArrayList<>();
        if (firstPosition >= count) {
            firstPosition = Math.max(0, count - 1);
            firstOffset = 0;
        }
        int rowsTop = fillUp(rows, top + firstOffset, top, scrap);
        int y = rowsTop;
        for (z3.i1_2 row : rows) {
            y += heightOf(row);
        }
        for (int position = firstPosition + rows.size(); position < count && y < bottom; position++) {
            z3.i1_2 holder = obtain(position, scrap);
            rows.add(holder);
            y += measureRow(holder);
        }
        if (y < bottom) {
            rowsTop = fillUp(rows, rowsTop + bottom - y, top, scrap);
        }
        firstOffset = rowsTop - top;
        while (rows.size() > 1 && top + firstOffset + heightOf(rows.get(0)) <= top) {
            firstOffset += heightOf(rows.get(0));
            firstPosition++;
            dropRow(rows.remove(0), detached);
        }

        y = top + firstOffset;
        for (int i = 0; i < rows.size(); i++) {
            View view = rows.get(i).a;
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            if (detached.remove(view)) {
                attachViewToParent(view, i, params);
            } else {
                addViewInLayout(view, i, params, true);
            }
            int left = getPaddingLeft() + params.leftMargin;
            view.layout(left, y + params.topMargin, left + view.getMeasuredWidth(),
                    y + params.topMargin + view.getMeasuredHeight());
            y += heightOf(rows.get(i));
        }
        for (View view : detached) {
            z3.i1_2 holder = getChildViewHolder(view);
            removeDetachedView(view, false);
            recycle(holder);
        }
        inLayout = false;
        invalidate();
    }

    /** Adds the rows above the first while there is room above it; the list starts at the top at most. */
    private int fillUp(ArrayList<z3.i1_2> rows, int rowsTop, int top, SparseArray<z3.i1_2> scrap) {
        while (rowsTop > top && firstPosition > 0) {
            firstPosition--;
            z3.i1_2 holder = obtain(firstPosition, scrap);
            rows.add(0, holder);
            rowsTop -= measureRow(holder);
        }
        return Math.min(rowsTop, top);
    }

    private void dropRow(z3.i1_2 holder, HashSet<View> detached) {
        if (detached.remove(holder.a)) {
            removeDetachedView(holder.a, false);
        }
        recycle(holder);
    }

    private z3.i1_2 obtain(int position, SparseArray<z3.i1_2> scrap) {
        z3.i1_2 holder = scrap.get(position);
        if (holder != null) {
            scrap.remove(position);
            return holder;
        }
        int type = adapter.c(position);
        ArrayList<z3.i1_2> reusable = pool.get(type);
        holder = reusable != null && !reusable.isEmpty()
                ? reusable.remove(reusable.size() - 1) : adapter.e(this, type);
        ViewGroup.LayoutParams params = holder.a.getLayoutParams();
        LayoutParams rowParams = params == null ? (LayoutParams) generateDefaultLayoutParams()
                : params instanceof LayoutParams ? (LayoutParams) params : (LayoutParams) generateLayoutParams(params);
        rowParams.holder = holder;
        holder.a.setLayoutParams(rowParams);
        holder.mItemViewType = type;
        holder.mPosition = position;
        adapter.d(holder, position);
        return holder;
    }

    private void recycle(z3.i1_2 holder) {
        notifyDetached(holder.a);
        holder.mPosition = -1;
        ArrayList<z3.i1_2> reusable = pool.get(holder.mItemViewType);
        if (reusable == null) {
            pool.put(holder.mItemViewType, reusable = new ArrayList<>());
        }
        if (!reusable.contains(holder)) {
            reusable.add(holder);
        }
    }

    private void notifyDetached(View view) {
        if (N != null) {
            for (z3.x_2 listener : new ArrayList<>(N)) {
                listener.onChildViewDetachedFromWindow(view);
            }
        }
    }

    private int measureRow(z3.i1_2 holder) {
        View view = holder.a;
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                params.topMargin + params.bottomMargin, params.height);
        view.measure(widthSpec, heightSpec);
        return heightOf(holder);
    }

    private static int heightOf(z3.i1_2 holder) {
        LayoutParams params = (LayoutParams) holder.a.getLayoutParams();
        return holder.a.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    private void scrollRows(int dy) {
        if (dy != 0 && getChildCount() > 0) {
            firstOffset -= dy;
            layoutRows();
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int n = getChildCount();
        if (n == 0) {
            return false;
        }
        if (direction < 0) {
            return firstPosition > 0 || firstOffset < 0;
        }
        View last = getChildAt(n - 1);
        return firstPosition + n < adapter.a()
                || last.getBottom() + ((LayoutParams) last.getLayoutParams()).bottomMargin > getHeight() - getPaddingBottom();
    }

    /** The height of all rows: exact when all are shown, else estimated from the rows shown. */
    @Override
    public int computeVerticalScrollRange() {
        int n = getChildCount();
        if (n == 0) {
            return 0;
        }
        int shown = 0;
        for (int i = 0; i < n; i++) {
            shown += heightOf(getChildViewHolder(getChildAt(i)));
        }
        return (int) ((long) shown * adapter.a() / n);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : mItemDecorations) {
            decoration.onDraw(c, this);
        }
    }

    /** Hands the event to the item-touch listener that has the gesture, or to the first one that takes it. */
    private boolean dispatchItemTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (r_3 != null) {
            r_3.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                r_3 = null;
            }
            return true;
        }
        for (z3.t_2 listener : q) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL) {
                r_3 = listener;
                dragging = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackVelocity(e);
        if (dispatchItemTouch(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                dragging = !scroller.isFinished();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(e.getY() - lastY) > touchSlop) {
                    startDrag(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackVelocity(e);
        if (dispatchItemTouch(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(e.getY() - lastY) > touchSlop) {
                    startDrag(e);
                }
                if (dragging) {
                    int dy = (int) (lastY - e.getY());
                    lastY -= dy;
                    scrollRows(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        lastFlingY = 0;
                        scroller.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent e) {
        dragging = true;
        lastY = e.getY();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackVelocity(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && velocityTracker != null) {
            velocityTracker.clear();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int dy = y - lastFlingY;
            lastFlingY = y;
            scrollRows(dy);
            if (dy != 0 && !canScrollVertically(dy)) {
                scroller.abortAnimation();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** A row's layout parameters; they carry the row's holder. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        z3.i1_2 holder;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    public abstract static class LayoutManager extends recycler.RecyclerLayoutManager {
    }
}
