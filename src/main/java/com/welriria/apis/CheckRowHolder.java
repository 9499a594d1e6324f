/*
 * Caches a row's title view and check box so rebinding needs no view lookups.
 */
package com.welriria.apis;

import android.widget.CheckBox;
import android.widget.TextView;

/** Views of a RunDetailAdapter row, kept in the row's tag. */
public final class CheckRowHolder {
    public TextView titleView;
    public CheckBox checkBox;
}
