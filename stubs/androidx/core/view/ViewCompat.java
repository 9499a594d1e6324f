// Stand-in for androidx.core.view.ViewCompat, on the framework View calls it wraps.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsetsController;

public class ViewCompat {
    protected ViewCompat() {
    }

    /** Null when the view has none. */
    public static WindowInsetsControllerCompat getWindowInsetsController(View view) {
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller == null ? null : new WindowInsetsControllerCompat(controller);
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static boolean getFitsSystemWindows(View view) {
        return view.getFitsSystemWindows();
    }

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
