// Stand-in for androidx.appcompat.view.menu.MenuBuilder: a Menu.
package androidx.appcompat.view.menu;

import android.view.Menu;
import android.view.MenuItem;

public abstract class MenuBuilder implements Menu {
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

        void onMenuModeChange(MenuBuilder menu);
    }
}
