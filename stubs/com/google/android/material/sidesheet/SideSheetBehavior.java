// Stand-in for Material's SideSheetBehavior, named only by the library-copy code: the sheet view (p); r (setState) has no sheet to move here.
package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.Reference;

public class SideSheetBehavior {
    public Reference<View> p;

    public void r(int state) {
    }
}
