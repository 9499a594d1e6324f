/*
 * Dims a map callout's content briefly when tapped.
 */
package handlers;

import android.view.View;

import mapping.CalloutView;

/**
 * Kind 5: a map callout was tapped; it dims for a moment to show the tap, while the map opens
 * what it stands for.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final CalloutView callout;
    public final int kind;

    public ViewClickListener(CalloutView callout, int kind) {
        this.callout = callout;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        CalloutView callout = this.callout;
        // Set to half opacity now and posted back to full after 200 ms on the callout's handler,
        // which must be non-null; a second tap within the delay posts another restore.
        callout.contentView.setAlpha(0.5f);
        callout.handler.postDelayed(() -> callout.contentView.setAlpha(1f), 200);
    }
}
