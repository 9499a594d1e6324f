/*
 * Gives the view passed to getOutline, not owner, a rounded-rectangle outline sized from its
 * current width and height on each call.
 */
package views;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Kind 1: an outline of the view's bounds with corners rounded by 8 dp (home tiles). */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final View owner;
    public final int kind;

    public RoundedOutlineProvider(View owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // Converts 8 dp to pixels with the screen density, e.g. 21 px at density 2.625.
        float radius = 8 * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
