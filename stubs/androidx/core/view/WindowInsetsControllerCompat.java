// Stand-in for androidx.core.view.WindowInsetsControllerCompat, on WindowInsetsController.
package androidx.core.view;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    public final Impl30 mImpl;

    WindowInsetsControllerCompat(WindowInsetsController controller) {
        mImpl = new Impl30(controller);
    }

    public static final class Impl30 {
        private final WindowInsetsController controller;

        public Impl30(WindowInsetsController controller) {
            this.controller = controller;
        }

        /** The types are WindowInsets.Type bits (1 status, 2 navigation, 4 caption bars). */
        public void show(int types) {
            controller.show(types);
        }

        /** Hides the system bars. */
        public void hide() {
            // Always hides all system bars, while the library's hide takes the types.
            controller.hide(WindowInsets.Type.systemBars());
        }
    }
}
