// Stand-in for SwipeRefreshLayout.OnChildScrollUpCallback: says whether the list can still scroll up, in which case a pull scrolls it instead of refreshing.
package delegates;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public interface ListCallback {
    boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
}
