/*
 * Connects a SwipeRefreshLayout to a SectionedListFragment. A completed pull calls the
 * controller's startRefresh, and the layout calls canChildScrollUp to decide whether a downward
 * drag is a refresh gesture at all.
 */
package com.welriria.apis;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh listener of a list controller: a pull starts the controller's refresh, unless
 * the list can still scroll up.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback
{
    public final SectionedListFragment controller;

    public RefreshListener(SectionedListFragment controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onRefresh()
    {
        controller.startRefresh();
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child)
    {
        // Direction -1 tests upward scrolling. It is true while the list is not at its top, so the
        // drag scrolls the list instead of refreshing.
        return controller.recyclerView.canScrollVertically(-1);
    }
}
