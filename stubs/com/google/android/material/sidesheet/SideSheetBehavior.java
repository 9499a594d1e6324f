// Stand-in for Material's SideSheetBehavior, named only by the library-copy code: the sheet view; setStateInternal has no sheet to move here.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.Reference;

public class SideSheetBehavior {
    public Reference<View> viewRef;

    /**
     * Does nothing in this stub; Material's SideSheetBehavior stores the new state and tells its
     * callbacks.
     */
    public void setStateInternal(int state) {
    }

    /** The Runnable that setState posts; kind is a merged-class tag. */
    public static class StateRunnable implements Runnable {
        private final SideSheetBehavior behavior;
        private final int state;

        public StateRunnable(SideSheetBehavior behavior, int state, int kind) {
            this.behavior = behavior;
            this.state = state;
        }

        @Override
        public void run() {
            behavior.setStateInternal(state);
        }
    }
}
