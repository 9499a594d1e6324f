// Stand-in for androidx ViewPager2: pages side by side, one page wide each, made and bound through the adapter (RecyclerView.Adapter); a swipe settles on the nearest page, or the next one when flung, and the page callbacks in mExternalPageChangeCallbacks are told the page selected.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends HorizontalScrollView, where the library's ViewPager2 is a ViewGroup holding a
 * RecyclerView.
 */
public class ViewPager2 extends HorizontalScrollView {
    /** The registered page-change callbacks. */
    public final CompositeOnPageChangeCallback mExternalPageChangeCallbacks = new CompositeOnPageChangeCallback();

    private final LinearLayout pages;
    /** The real pager keeps its pages in a RecyclerView; the adapter makes them against this one. */
    private final RecyclerView pageParent;
    private int current;
    private int flingVelocity;

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        pages = new LinearLayout(context);
        addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        pageParent = new RecyclerView(context);
    }

    /**
     * All pages are made and bound at once and later adapter changes are not followed, unlike the
     * library, which binds pages lazily through its RecyclerView and reacts to dataset changes.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        pages.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(pageParent, adapter.getItemViewType(i));
            holder.mPosition = i;
            adapter.onBindViewHolder(holder, i);
            pages.addView(holder.itemView, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        current = 0;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int pageWidth = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).getLayoutParams().width = pageWidth;
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollTo(current * pageWidth(), 0);
    }

    /** A fling only picks the next page; the pager settles on it in onTouchEvent. */
    @Override
    public void fling(int velocityX) {
        flingVelocity = velocityX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = super.onTouchEvent(e);
        int action = e.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pageWidth() > 0) {
            int page = flingVelocity != 0 ? current + Integer.signum(flingVelocity)
                    : Math.round(getScrollX() / (float) pageWidth());
            flingVelocity = 0;
            page = Math.max(0, Math.min(page, pages.getChildCount() - 1));
            smoothScrollTo(page * pageWidth(), 0);
            if (page != current) {
                current = page;
                for (OnPageChangeCallback callback : mExternalPageChangeCallbacks.mCallbacks) {
                    callback.onPageSelected(page);
                }
            }
        }
        return handled;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Only onPageSelected exists here; the library's callback also has onPageScrolled and
     * onPageScrollStateChanged.
     */
    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    public static final class CompositeOnPageChangeCallback {
        public final List<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    }
}
