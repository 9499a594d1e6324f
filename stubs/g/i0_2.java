// Stand-in for androidx.appcompat.app.AppCompatDelegateImpl: holds an activity's support action bar.
package g;

import android.app.Activity;
import android.view.MenuInflater;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;

public final class i0_2 extends AppCompatDelegate {
    /** The host activity. */
    public final Object j;
    /** The support action bar. */
    public c0.e_2 o;
    public MenuInflater p;
    /** The title used when the host is not an activity. */
    public CharSequence q;
    public final WindowCallback m;

    /** Ties the action bar to the host's window. */
    public static final class WindowCallback {
        public final Activity activity;
        /** The action bar's own window callback. */
        public Window.Callback b;

        WindowCallback(Activity activity) {
            this.activity = activity;
        }
    }

    i0_2(Activity host) {
        j = host;
        q = host.getTitle();
        m = new WindowCallback(host);
    }

    /** Wraps the window's own action bar, when the theme gives one. */
    public void A() {
        Activity activity = (Activity) j;
        if (o == null && activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR) && activity.getActionBar() != null) {
            o = new z0_2(activity.getActionBar());
        }
    }

    /** invalidateOptionsMenu. */
    public void b() {
        ((Activity) j).invalidateOptionsMenu();
    }
}
