package com.welriria.apis;

/**
 * kind 0 drives a PushViewController, and any other kind an AccountFragment. The target must be
 * that class.
 */
public final class TabSelectListener implements h8.d_2 {
    public final int kind;
    public final androidx.fragment.app.Fragment target;

    public TabSelectListener(androidx.fragment.app.Fragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(h8.f_2 tab) {
        // Only kind 0 reacts to a(), by repeating the selection handling in c.
        switch (this.kind) {
            case 0:
                c(tab);
                return;
            default:
                return;
        }
    }

    // store the chosen tab's index on the target and refresh it
    @Override
    public final void c(h8.f_2 tab) {
        switch (kind) {
            case 0:
                PushViewController controller = (PushViewController) target;
                controller.activeTabIndex = tab.d;
                controller.resetAdapter();
                return;
            default:
                AccountFragment account = (AccountFragment) target;
                account.displayMode = tab.d;
                account.updateFormMode();
                return;
        }
    }
}
