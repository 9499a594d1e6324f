// Stand-in for SwipeRefreshLayout.OnRefreshListener: told when the user pulls the list down to refresh it.
package delegates;

public interface ListDelegate {
    void onRefresh();
}
