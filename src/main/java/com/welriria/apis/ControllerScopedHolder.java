package com.welriria.apis;

import app.main.BaseActivity;

/**
 * Keeps the owning list controller alongside the activity passed to the superclass.
 */
public final class ControllerScopedHolder extends lc.j_2 {
    public final SectionedListFragment controller;

    public ControllerScopedHolder(SectionedListFragment controller, BaseActivity activity) {
        super(activity);
        this.controller = controller;
    }
}
