// Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical list that creates, binds and reuses rows through its adapter, scrolls and flings, draws item decorations and routes touches to item-touch listeners.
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
    public LayoutManager mLayout;
    /** Item-touch listeners, and the one that has taken the current gesture. */
    public final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    public OnItemTouchListener mInterceptingOnItemTouchListener;
    /** Told when a row leaves the list. */
    public ArrayList<OnChildAttachStateChangeListener> mOnChildAttachStateListeners;

    private Adapter adapter;
    /** The adapter position of the first row shown, and its top relative to the padded top (0 or less). */
    private int firstPosition;
    private int firstOffset;
    private boolean inLayout;
    /** Rows that left the list, by view type, for reuse. */
    private final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();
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

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.mObservable.observers.remove(this);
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
            adapter.mObservable.observers.add(this);
        }
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Called by the adapter's observable: rows in the range are bound again at the next layout. */
    public void onAdapterChanged(int start, int count) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder.mPosition >= start && holder.mPosition - start < count) {
                holder.mPosition = -1;
            }
        }
        requestLayout();
    }

    /** The shown row bound to the position, or null. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    /** The position becomes the first row shown, as far as the list can scroll. */
    public void scrollToPosition(int position) {
        scroller.abortAnimation();
        firstPosition = position;
        firstOffset = 0;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mItemDecorations.add(decoration);
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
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

    public ViewHolder getChildViewHolder(View child) {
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
        int count = adapter.getItemCount();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        SparseArray<ViewHolder> scrap = new SparseArray<>();
        HashSet<View> detached = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            detached.add(child);
            if (holder.mPosition >= 0 && holder.mPosition < count) {
                scrap.put(holder.mPosition, holder);
            }
        }
        detachAllViewsFromParent();
        // Rows no longer bound to a position leave the list now, so they can be reused at once.
        for (View child : new ArrayList<>(detached)) {
            ViewHolder holder = getChildViewHolder(child);
            if (scrap.get(holder.mPosition) != holder) {
                detached.remove(child);
                removeDetachedView(child, false);
                recycle(holder);
            }
        }

        ArrayList<ViewHolder> rows = new ArrayList<>();
        if (firstPosition >= count) {
            firstPosition = Math.max(0, count - 1);
            firstOffset = 0;
        }
        int rowsTop = fillUp(rows, top + firstOffset, top, scrap);
        int y = rowsTop;
        for (ViewHolder row : rows) {
            y += heightOf(row);
        }
        for (int position = firstPosition + rows.size(); position < count && y < bottom; position++) {
            ViewHolder holder = obtain(position, scrap);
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
            View view = rows.get(i).itemView;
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
            ViewHolder holder = getChildViewHolder(view);
            removeDetachedView(view, false);
            recycle(holder);
        }
        inLayout = false;
        invalidate();
    }

    /** Adds the rows above the first while there is room above it; the list starts at the top at most. */
    private int fillUp(ArrayList<ViewHolder> rows, int rowsTop, int top, SparseArray<ViewHolder> scrap) {
        while (rowsTop > top && firstPosition > 0) {
            firstPosition--;
            ViewHolder holder = obtain(firstPosition, scrap);
            rows.add(0, holder);
            rowsTop -= measureRow(holder);
        }
        return Math.min(rowsTop, top);
    }

    private void dropRow(ViewHolder holder, HashSet<View> detached) {
        if (detached.remove(holder.itemView)) {
            removeDetachedView(holder.itemView, false);
        }
        recycle(holder);
    }

    private ViewHolder obtain(int position, SparseArray<ViewHolder> scrap) {
        ViewHolder holder = scrap.get(position);
        if (holder != null) {
            scrap.remove(position);
            return holder;
        }
        int type = adapter.getItemViewType(position);
        ArrayList<ViewHolder> reusable = pool.get(type);
        holder = reusable != null && !reusable.isEmpty()
                ? reusable.remove(reusable.size() - 1) : adapter.onCreateViewHolder(this, type);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        LayoutParams rowParams = params == null ? (LayoutParams) generateDefaultLayoutParams()
                : params instanceof LayoutParams ? (LayoutParams) params : (LayoutParams) generateLayoutParams(params);
        rowParams.holder = holder;
        holder.itemView.setLayoutParams(rowParams);
        holder.mItemViewType = type;
        holder.mPosition = position;
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private void recycle(ViewHolder holder) {
        notifyDetached(holder.itemView);
        holder.mPosition = -1;
        ArrayList<ViewHolder> reusable = pool.get(holder.mItemViewType);
        if (reusable == null) {
            pool.put(holder.mItemViewType, reusable = new ArrayList<>());
        }
        if (!reusable.contains(holder)) {
            reusable.add(holder);
        }
    }

    private void notifyDetached(View view) {
        if (mOnChildAttachStateListeners != null) {
            for (OnChildAttachStateChangeListener listener : new ArrayList<>(mOnChildAttachStateListeners)) {
                listener.onChildViewDetachedFromWindow(view);
            }
        }
    }

    private int measureRow(ViewHolder holder) {
        View view = holder.itemView;
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                params.topMargin + params.bottomMargin, params.height);
        view.measure(widthSpec, heightSpec);
        return heightOf(holder);
    }

    private static int heightOf(ViewHolder holder) {
        LayoutParams params = (LayoutParams) holder.itemView.getLayoutParams();
        return holder.itemView.getMeasuredHeight() + params.topMargin + params.bottomMargin;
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
        return firstPosition + n < adapter.getItemCount()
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
        return (int) ((long) shown * adapter.getItemCount() / n);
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
        if (mInterceptingOnItemTouchListener != null) {
            mInterceptingOnItemTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mInterceptingOnItemTouchListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : mOnItemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL) {
                mInterceptingOnItemTouchListener = listener;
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
        ViewHolder holder;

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

    /** Knows its list and refuses changes during a layout or scroll. */
    public abstract static class LayoutManager {
        public RecyclerView mRecyclerView;

        public void assertNotInLayoutOrScroll(String message) {
            if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
                throw new IllegalStateException(message);
            }
        }
    }

    /** A row view and the adapter position it is bound to. */
    public static class ViewHolder {
        public final View itemView;
        /** The bound adapter position, -1 when none; set by the list. */
        public int mPosition = -1;
        public int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** -1 when the holder is not bound to one. */
        public int getAdapterPosition() {
            return mPosition;
        }
    }

    /** mObservable tells the lists that show it about changes. */
    public abstract static class Adapter {
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(RecyclerView parent, int viewType);

        public void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }
    }

    /** The lists showing an adapter. */
    public static final class AdapterDataObservable {
        public final ArrayList<RecyclerView> observers = new ArrayList<>();

        public void notifyChanged() {
            for (RecyclerView list : new ArrayList<>(observers)) {
                list.onAdapterChanged(0, Integer.MAX_VALUE);
            }
        }

        /**
         * The payload is ignored, so changed rows are bound again in full, while the library
         * passes it to onBindViewHolder in the payload list.
         */
        public void notifyItemRangeChanged(int start, int count, Object payload) {
            for (RecyclerView list : new ArrayList<>(observers)) {
                list.onAdapterChanged(start, count);
            }
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView list, MotionEvent e);

        void onTouchEvent(RecyclerView list, MotionEvent e);
    }

    /**
     * Only detaching is reported here, while the library's listener also has
     * onChildViewAttachedToWindow.
     */
    public interface OnChildAttachStateChangeListener {
        void onChildViewDetachedFromWindow(View view);
    }
}
