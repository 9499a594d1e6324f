// Stand-in for androidx LinearLayoutManager: the list lays its rows out one under another itself; the lists here are all vertical.
package androidx.recyclerview.widget;

/**
 * The orientation is ignored and the list always stacks rows vertically, unlike the library, which
 * lays them out side by side for HORIZONTAL.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(int orientation) {
    }
}
