// Stand-in for androidx.appcompat.view.menu.MenuBuilder under another name: a Menu.
package k;

import android.view.Menu;

public abstract class MenuModel implements Menu {
}
