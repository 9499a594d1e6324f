// Stand-in for Material's TabLayout: a strip of text tabs (child 0, a LinearLayout of one LinearLayout per tab) that adds, inserts, removes and selects tabs, underlines the selected one and tells its listeners (h8.d_2).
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
    public final ArrayList<h8.f_2> b = new ArrayList<>();
    /** The selection listeners. */
    public final ArrayList<h8.d_2> W = new ArrayList<>();

    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private final ColorStateList textColors;
    private final float density;
    private h8.f_2 selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = theme.getColor(0, 0xFF1565C0);
        theme.recycle();
        indicator.setColor(accent);
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF212121, 0xFF757575});
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** newTab */
    public Tab i() {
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
                tab.a();
            }
        });
        return tab;
    }

    /** addTab: at the end, selected if it is the first. */
    public void b(h8.f_2 tab) {
        c(tab, b.size(), b.isEmpty());
    }

    /** addTab at a position */
    public void c(h8.f_2 tab, int position, boolean select) {
        b.add(position, tab);
        strip.addView(tab.view, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        renumber();
        if (select) {
            tab.a();
        }
    }

    /** getTabAt */
    public h8.f_2 h(int index) {
        return index >= 0 && index < b.size() ? b.get(index) : null;
    }

    /** addOnTabSelectedListener */
    public void a(h8.d_2 listener) {
        if (!W.contains(listener)) {
            W.add(listener);
        }
    }

    /** Removes the first tab; when it was selected, the new first tab is. */
    public void k() {
        h8.f_2 tab = b.remove(0);
        strip.removeView(tab.view);
        renumber();
        tab.d = -1;
        if (tab == selected && !b.isEmpty()) {
            select(b.get(0));
        }
    }

    public int getTabCount() {
        return b.size();
    }

    public int getSelectedTabPosition() {
        return selected != null ? selected.d : -1;
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    /** Selects the tab: listeners hear b() for the old tab and c() for the new, or a() when it was already selected. */
    public void select(h8.f_2 tab) {
        ArrayList<h8.d_2> listeners = new ArrayList<>(W);
        if (tab == selected) {
            for (h8.d_2 listener : listeners) {
                listener.a(tab);
            }
            return;
        }
        h8.f_2 old = selected;
        selected = tab;
        for (h8.f_2 each : b) {
            each.view.setSelected(each == tab);
        }
        invalidate();
        if (old != null) {
            for (h8.d_2 listener : listeners) {
                listener.b();
            }
        }
        for (h8.d_2 listener : listeners) {
            listener.c(tab);
        }
    }

    private void renumber() {
        for (int index = 0; index < b.size(); index++) {
            b.get(index).d = index;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null && selected.d >= 0) {
            View view = selected.view;
            int height = (int) (2 * density);
            canvas.drawRect(strip.getLeft() + view.getLeft(), getHeight() - height,
                    strip.getLeft() + view.getRight(), getHeight(), indicator);
        }
    }

    public static class Tab extends h8.f_2 {
        Tab(TabLayout parent, LinearLayout view, TextView label) {
            super(parent, view, label);
        }
    }
}
