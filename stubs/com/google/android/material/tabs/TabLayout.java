// Stand-in for Material's TabLayout: a strip of text tabs (child 0, a LinearLayout of one LinearLayout per tab) that adds, inserts, removes and selects tabs, underlines the selected one and tells its listeners.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    /** The tabs, in order. */
    public final ArrayList<Tab> tabs = new ArrayList<>();
    /** The selection listeners. */
    public final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();

    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private final ColorStateList textColors;
    private final float density;
    private Tab selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = theme.getColor(0, 0xFF1565C0);
        theme.recycle();
        indicator.setColor(accent);
        // Fixed colors here; Material takes tab text colors from the tabTextColor attribute or the
        // style.
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF212121, 0xFF757575});
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Context context = getContext();
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        TextView label = new TextView(context);
        label.setTextColor(textColors);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        label.setPadding(padding, padding, padding, padding);
        view.addView(label);
        Tab tab = new Tab(this, view, label);
        view.setOnClickListener(v -> {
            if (isEnabled()) {
                tab.select();
            }
        });
        return tab;
    }

    /** At the end, selected if it is the first. */
    public void addTab(Tab tab) {
        addTab(tab, tabs.size(), tabs.isEmpty());
    }

    /**
     * No check that the tab came from this layout; Material throws IllegalArgumentException for a
     * tab of another TabLayout.
     */
    public void addTab(Tab tab, int position, boolean select) {
        tabs.add(position, tab);
        strip.addView(tab.view, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        renumber();
        if (select) {
            tab.select();
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    /** When the removed tab was selected, the new first tab is. */
    public void removeTabAt(int position) {
        Tab tab = tabs.remove(position);
        strip.removeView(tab.view);
        renumber();
        tab.position = -1;
        // Material selects the tab before the removed one, or none when the list is empty. This
        // stub selects the first tab, and with no tabs left it keeps the removed tab, whose
        // position is now -1.
        if (tab == selected && !tabs.isEmpty()) {
            selectTab(tabs.get(0));
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selected != null ? selected.position : -1;
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    /** Listeners hear onTabUnselected for the old tab and onTabSelected for the new, or onTabReselected when it was already selected. */
    public void selectTab(Tab tab) {
        ArrayList<OnTabSelectedListener> listeners = new ArrayList<>(selectedListeners);
        if (tab == selected) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        for (Tab each : tabs) {
            each.view.setSelected(each == tab);
        }
        invalidate();
        if (old != null) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected();
            }
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    private void renumber() {
        for (int index = 0; index < tabs.size(); index++) {
            tabs.get(index).position = index;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null && selected.position >= 0) {
            View view = selected.view;
            int height = (int) (2 * density);
            canvas.drawRect(strip.getLeft() + view.getLeft(), getHeight() - height,
                    strip.getLeft() + view.getRight(), getHeight(), indicator);
        }
    }

    /** A tab: its view and text, and its position. */
    public static class Tab {
        public int position = -1;
        public final TabLayout parent;
        public final LinearLayout view;
        public final TextView label;

        public Tab(TabLayout parent, LinearLayout view, TextView label) {
            this.parent = parent;
            this.view = view;
            this.label = label;
        }

        public void setText(CharSequence text) {
            label.setText(text);
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    /** Told when the old tab is unselected (the tab is not passed here), and the new one selected or reselected. */
    public interface OnTabSelectedListener {
        void onTabReselected(Tab tab);

        /**
         * Material passes the unselected tab to this call; this stub passes nothing.
         */
        void onTabUnselected();

        void onTabSelected(Tab tab);
    }
}
