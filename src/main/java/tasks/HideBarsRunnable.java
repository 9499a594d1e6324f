/*
 * Checks the fragment that is in R.id.fragmentContainer when the task runs, not when it was
 * posted, so a screen change during the delay decides the outcome. For a BarsListener it hides the
 * action bar and the bottom navigation, and tells the fragment to hide its own bars.
 */
package tasks;

import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;

import events.BarsListener;

/**
 * Kind 20: hides the bars again 5 s after BaseActivity.showBarsTemporarily showed them.
 */
public final class HideBarsRunnable implements Runnable {
    public final TabViewController activity;
    public final int kind;

    public HideBarsRunnable(TabViewController activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        TabViewController activity = this.activity;
        Fragment fragment = activity.fragmentManager.findFragmentById(R.id.fragmentContainer);
        // Only a full-screen fragment hides its bars; other screens keep them.
        if (fragment instanceof BarsListener) {
            activity.actionBar.hide();
            activity.setBottomNavVisible(false);
            ((BarsListener) fragment).showBars(false);
        }
    }
}
