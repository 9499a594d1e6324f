/*
 * Fades a linear layout to full or zero alpha over 300 ms.
 */
package com.welriria.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A bar that fades in and out; faded out, it is INVISIBLE. */
public class FadingPanel extends LinearLayout {
    public FadingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisible(boolean visible) {
        // Cancelling first stops a running fade-out, whose end action would otherwise hide the bar
        // right after it was shown again.
        animate().cancel();
        if (visible) {
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(300);
        } else if (getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(300).withEndAction(() -> setVisibility(INVISIBLE));
        }
    }
}
