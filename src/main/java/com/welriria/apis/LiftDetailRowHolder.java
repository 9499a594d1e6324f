/*
 * Caches a lift detail row's two text views so rebinding skips view lookups.
 */
package com.welriria.apis;

import android.widget.TextView;

/** Views of a DetailListAdapter lift detail row, kept in the row's tag. */
public final class LiftDetailRowHolder {
    public TextView primaryView;
    public TextView secondaryView;
}
