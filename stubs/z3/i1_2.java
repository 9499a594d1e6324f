// Stand-in for RecyclerView.ViewHolder: a row view (a and itemView) and the adapter position it is bound to.
package z3;

import android.view.View;

public class i1_2 {
    public final View a;
    public final View itemView;
    /** The bound adapter position, -1 when none; set by the list. */
    public int mPosition = -1;
    public int mItemViewType;

    public i1_2(View itemView) {
        this.a = itemView;
        this.itemView = itemView;
    }

    /** The adapter position, or -1 when the holder is not bound to one. */
    public int d() {
        return mPosition;
    }
}
