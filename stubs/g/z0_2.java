// Stand-in for androidx.appcompat.app.WindowDecorActionBar: the action bar that the window's theme supplies.
package g;

import android.app.ActionBar;

public final class z0_2 extends c0.e_2 {
    z0_2(ActionBar bar) {
        super(bar);
    }
}
