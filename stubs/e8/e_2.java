// Stand-in for androidx.core.view.WindowInsetsControllerCompat.Impl30, on WindowInsetsController.
package e8;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class e_2 {
    private final WindowInsetsController controller;

    public e_2(WindowInsetsController controller) {
        this.controller = controller;
    }

    /** show: the types are WindowInsets.Type bits (1 status, 2 navigation, 4 caption bars). */
    public void Q(int types) {
        controller.show(types);
    }

    /** Hides the system bars. */
    public void K() {
        controller.hide(WindowInsets.Type.systemBars());
    }
}
