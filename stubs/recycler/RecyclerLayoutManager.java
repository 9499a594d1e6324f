// Stand-in for RecyclerView.LayoutManager's base (the name SettingsFragment uses): knows its list and refuses changes during a layout or scroll.
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerLayoutManager {
    public RecyclerView mRecyclerView;

    public void assertNotInLayoutOrScroll(String message) {
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            throw new IllegalStateException(message);
        }
    }
}
