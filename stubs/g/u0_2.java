// Stand-in for androidx.appcompat.app.ToolbarActionBar: makes a Toolbar the activity's action bar.
package g;

import android.app.ActionBar;
import android.app.Activity;
import android.util.TypedValue;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

public final class u0_2 extends c0.e_2 {
    /** The window callback through which the toolbar builds and dispatches the options menu. */
    public final Window.Callback e;

    public u0_2(Toolbar toolbar, CharSequence title, i0_2.WindowCallback callback) {
        super(install(toolbar, callback.activity));
        bar.setTitle(title);
        e = callback.activity.getWindow().getCallback();
    }

    private static ActionBar install(Toolbar toolbar, Activity activity) {
        // The up indicator comes from the theme, as AppCompat's toolbar gets it.
        TypedValue value = new TypedValue();
        if (toolbar.getNavigationIcon() == null && activity.getTheme().resolveAttribute(android.R.attr.homeAsUpIndicator, value, true) && value.resourceId != 0) {
            toolbar.setNavigationIcon(value.resourceId);
        }
        activity.setActionBar(toolbar);
        return activity.getActionBar();
    }
}
