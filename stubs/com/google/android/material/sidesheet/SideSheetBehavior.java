// Stand-in for Material's SideSheetBehavior, named only by the library-copy code: the sheet view (p) and its state, set by r.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.Reference;

public class SideSheetBehavior {
    public Reference<View> p;
    public int state;

    public void r(int state) {
        this.state = state;
    }
}
