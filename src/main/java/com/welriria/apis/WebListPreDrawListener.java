/*
 * Before each draw, while heightScale is at most 1, returns computeHeightScale's result, and false
 * cancels that drawing pass. Above 1 it returns true and the draw proceeds.
 */
package com.welriria.apis;

import android.view.ViewTreeObserver;

public final class WebListPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final WebListViewController controller;

    public WebListPreDrawListener(WebListViewController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onPreDraw() {
        return controller.heightScale <= 1.0f ? controller.computeHeightScale() : true;
    }

}
