// Stand-in for androidx.appcompat.view.menu.MenuBuilder.Callback under another name.
package k;

import android.view.MenuItem;

public interface MenuCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuModeChange(MenuModel menu);
}
