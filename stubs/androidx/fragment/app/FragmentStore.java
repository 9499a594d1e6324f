// Stand-in for androidx.fragment.app.FragmentStore: the fragments a FragmentManager holds.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public final class FragmentStore {
    /** Added fragments, in the order they were added. */
    final ArrayList<Fragment> added = new ArrayList<>();
    /** Fragments not yet destroyed: the added ones and those removed onto the back stack. */
    final ArrayList<Fragment> active = new ArrayList<>();

    /** A copy of the added fragments. */
    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }
}
