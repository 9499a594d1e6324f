/*
 * Opens the fragment described by its dictionary through cell.launchFragment. Taps are debounced
 * with a timestamp stored on the cell, so all listeners that share one cell are throttled
 * together.
 */
package com.welriria.cells;

import android.os.SystemClock;
import android.view.View;

import data.Dictionary;

public final class ScrollingCellClickListener implements View.OnClickListener {
    public final ScrollingCell cell;
    public final Dictionary dictionary;

    public ScrollingCellClickListener(ScrollingCell cell, Dictionary dictionary) {
        this.cell = cell;
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View view) {
        long clickTime = SystemClock.elapsedRealtime();
        // ignore repeated taps within one second
        if ((clickTime - cell.lastClickTime) <= 1000L) {
            return;
        }

        // An accepted tap at 5000 ms makes taps up to 6000 ms return early, while a tap at 6001 ms
        // launches.
        cell.lastClickTime = SystemClock.elapsedRealtime();
        cell.launchFragment(dictionary);
    }
}
