// Stand-in for androidx.core.view.WindowInsetsControllerCompat under its obfuscated name.
package p0;

import android.view.WindowInsetsController;

public final class r2_2 {
    public final e8.e_2 a;

    r2_2(WindowInsetsController controller) {
        a = new e8.e_2(controller);
    }
}
