// Stand-in for androidx.appcompat.app.WindowDecorActionBar: the action bar that the window's theme supplies.
package androidx.appcompat.app;

public final class WindowDecorActionBar extends ActionBar {
    WindowDecorActionBar(android.app.ActionBar bar) {
        super(bar);
    }
}
