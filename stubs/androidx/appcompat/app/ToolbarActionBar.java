// Stand-in for androidx.appcompat.app.ToolbarActionBar: makes a Toolbar the activity's action bar.
package androidx.appcompat.app;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarWidgetWrapper;

public final class ToolbarActionBar extends ActionBar {
    /** Holds the toolbar. */
    public final ToolbarWidgetWrapper mDecorToolbar = new ToolbarWidgetWrapper();
    /** The window callback through which the toolbar builds and dispatches the options menu. */
    public final Window.Callback mWindowCallback;
    /** The same callback, as the action bar's menu callback. */
    public final Window.Callback mMenuCallback;

    public ToolbarActionBar(Toolbar toolbar, CharSequence title, AppCompatDelegateImpl.AppCompatWindowCallback callback) {
        super(install(toolbar, callback.activity));
        bar.setTitle(title);
        mDecorToolbar.mToolbar = toolbar;
        mWindowCallback = mMenuCallback = callback.activity.getWindow().getCallback();
    }

    private static android.app.ActionBar install(Toolbar toolbar, Activity activity) {
        // The up indicator comes from the theme, as AppCompat's toolbar gets it.
        TypedValue value = new TypedValue();
        if (toolbar.getNavigationIcon() == null && activity.getTheme().resolveAttribute(android.R.attr.homeAsUpIndicator, value, true) && value.resourceId != 0) {
            toolbar.setNavigationIcon(value.resourceId);
        }
        // The framework builds the action bar from the toolbar here, while AppCompat's
        // ToolbarActionBar drives the Toolbar itself without one.
        activity.setActionBar(toolbar);
        return activity.getActionBar();
    }
}
