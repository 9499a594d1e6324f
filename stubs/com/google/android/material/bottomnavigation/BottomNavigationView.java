// Stand-in for Material's BottomNavigationView: a row with one item per menu item, each its icon over its title; tapping an item or setSelectedItemId reports it to the listener, which may accept it as the selected item.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {
    public interface OnItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final ColorStateList colors;
    private final int iconSize;
    private Menu menu;
    private OnItemSelectedListener listener;
    private int labelVisibilityMode = -1;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int accent = theme.getColor(0, 0xFF1565C0);
        theme.recycle();
        colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{accent, 0xFF757575});
        iconSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public Menu getMenu() {
        if (menu == null) {
            // A PopupMenu's menu with no item limit, where Material's menu throws
            // IllegalArgumentException past five items.
            menu = new PopupMenu(getContext(), this).getMenu();
        }
        return menu;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setLabelVisibilityMode(int mode) {
        labelVisibilityMode = mode;
        showItems();
    }

    /** The checked item, else the first one. */
    public int getSelectedItemId() {
        Menu items = getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).isChecked()) {
                return items.getItem(i).getItemId();
            }
        }
        return items.size() > 0 ? items.getItem(0).getItemId() : 0;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = getMenu().findItem(itemId);
        if (item != null) {
            select(item);
        }
    }

    private void select(MenuItem item) {
        if (listener == null || listener.onNavigationItemSelected(item)) {
            Menu items = getMenu();
            for (int i = 0; i < items.size(); i++) {
                items.getItem(i).setCheckable(true).setChecked(items.getItem(i) == item);
            }
        }
        showItems();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // the menu can change without telling the bar
        showItems();
        super.onMeasure(widthSpec, heightSpec);
    }

    /** Makes one item view per menu item and brings titles, icons and selection up to date. */
    private void showItems() {
        Menu items = getMenu();
        while (getChildCount() > items.size()) {
            removeViewAt(getChildCount() - 1);
        }
        int selectedId = getSelectedItemId();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            TextView view;
            if (i < getChildCount()) {
                view = (TextView) getChildAt(i);
            } else {
                view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextColor(colors);
                view.setOnClickListener(v -> select(getMenu().getItem(indexOfChild(v))));
                addView(view, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            boolean selected = item.getItemId() == selectedId;
            // Every mode but labeled shows only the selected item's title, while Material's
            // default auto mode (-1) labels every item when there are three or fewer.
            boolean labeled = labelVisibilityMode == LabelVisibilityMode.LABEL_VISIBILITY_LABELED || selected;
            CharSequence title = labeled ? item.getTitle() : "";
            if (!TextUtils.equals(title, view.getText())) {
                view.setText(title);
            }
            Drawable icon = item.getIcon();
            if (icon != view.getTag()) {
                view.setTag(icon);
                if (icon != null) {
                    icon.mutate().setTintList(colors);
                    icon.setBounds(0, 0, iconSize, iconSize);
                }
                view.setCompoundDrawables(null, icon, null, null);
            }
            view.setSelected(selected);
        }
    }
}
