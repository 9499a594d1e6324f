// Stand-in for androidx.appcompat.app.AppCompatDelegateImpl: holds an activity's support action bar.
package androidx.appcompat.app;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.Window;

public final class AppCompatDelegateImpl extends AppCompatDelegate {
    /** The host activity. */
    public final Object mHost;
    /** The support action bar. */
    public ActionBar mActionBar;
    public MenuInflater mMenuInflater;
    /** The title used when the host is not an activity. */
    public CharSequence mTitle;
    public final AppCompatWindowCallback mAppCompatWindowCallback;

    /** Ties the action bar to the host's window. */
    public static final class AppCompatWindowCallback {
        public final Activity activity;
        /** The action bar's own window callback. */
        public Window.Callback mActionBarCallback;

        AppCompatWindowCallback(Activity activity) {
            this.activity = activity;
        }
    }

    AppCompatDelegateImpl(Activity host) {
        mHost = host;
        mTitle = host.getTitle();
        mAppCompatWindowCallback = new AppCompatWindowCallback(host);
    }

    /** Wraps the window's own action bar, when the theme gives one. */
    public void initWindowDecorActionBar() {
        Activity activity = (Activity) mHost;
        // Wraps the framework action bar, while AppCompat builds its WindowDecorActionBar from its
        // own decor views.
        if (mActionBar == null && activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR) && activity.getActionBar() != null) {
            mActionBar = new WindowDecorActionBar(activity.getActionBar());
        }
    }

    public void invalidateOptionsMenu() {
        ((Activity) mHost).invalidateOptionsMenu();
    }
}
