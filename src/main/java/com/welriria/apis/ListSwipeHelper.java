/*
 * Connects swipe gestures to a SectionedListFragment. The controller decides which rows may swipe,
 * and those swipe only to the left. A completed swipe records the row's adapter position and hands
 * removal to a ControllerResultListener built around this helper.
 */
package com.welriria.apis;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.list.SwipeHelper;
import app.main.BaseActivity;

/**
 * Keeps the owning list controller alongside the activity passed to the superclass.
 */
public final class ListSwipeHelper extends SwipeHelper {
    public final SectionedListFragment controller;

    public ListSwipeHelper(SectionedListFragment controller, BaseActivity activity) {
        super(activity);
        this.controller = controller;
    }

    /** Rows that the controller can edit may be swiped to the left. */
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return controller.canEditItem(holder) ? ItemTouchHelper.LEFT : 0;
    }

    /** A row swiped out asks the controller to remove its item. */
    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // Stored before the listener is created, so swipedPosition is set by the time
        // removeSwipedItem runs.
        swipedPosition = holder.getAdapterPosition();
        new ControllerResultListener(this, 0).removeSwipedItem();
    }
}
