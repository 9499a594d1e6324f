/*
 * Tab listener that stores the selected tab position on a fragment and refreshes that fragment.
 * kind 0 updates PushViewController's tab index and resets its adapter. Any other kind updates
 * AccountFragment's display mode and form.
 */
package com.welriria.apis;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    /**
     * target must be a PushViewController for kind 0 and an AccountFragment for any other kind,
     * because onTabSelected casts it.
     */
    public final androidx.fragment.app.Fragment target;

    public TabSelectListener(androidx.fragment.app.Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTabUnselected() {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        // Only kind 0 reacts to onTabReselected, by repeating the selection handling in onTabSelected.
        switch (this.kind) {
            case 0:
                onTabSelected(tab);
                return;
            default:
                return;
        }
    }

    // store the chosen tab's index on the target and refresh it
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (kind) {
            case 0:
                PushViewController controller = (PushViewController) target;
                controller.activeTabIndex = tab.position;
                controller.resetAdapter();
                return;
            default:
                AccountFragment account = (AccountFragment) target;
                // The tab position is used directly as the display mode, so tab 0 gives mode 0 and
                // tab 1 gives mode 1.
                account.displayMode = tab.position;
                account.updateFormMode();
                return;
        }
    }
}
