// Stand-in for androidx.core.view.ViewCompat under its obfuscated name, on the framework View calls it wraps.
package p0;

import android.view.View;
import android.view.WindowInsetsController;

public class c1_2 {
    protected c1_2() {
    }

    /** getWindowInsetsController; null when the view has none. */
    public static r2_2 f(View view) {
        WindowInsetsController controller = view.getWindowInsetsController();
        return controller == null ? null : new r2_2(controller);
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
