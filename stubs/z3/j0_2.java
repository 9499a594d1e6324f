// Stand-in for RecyclerView.Adapter: a() item count, b() item id, c() view type, d() bind and e() create a holder; field a tells the lists that show it about changes.
package z3;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class j0_2 {
    public final DataObservable a = new DataObservable();

    public abstract int a();

    public long b(int position) {
        return -1;
    }

    public int c(int position) {
        return 0;
    }

    public abstract void d(i1_2 holder, int position);

    public abstract i1_2 e(RecyclerView parent, int viewType);

    public void notifyDataSetChanged() {
        a.b();
    }

    /** The lists showing the adapter. */
    public static final class DataObservable {
        public final ArrayList<RecyclerView> observers = new ArrayList<>();

        /** notifyDataSetChanged */
        public void b() {
            for (RecyclerView list : new ArrayList<>(observers)) {
                list.onAdapterChanged(0, Integer.MAX_VALUE);
            }
        }

        /** notifyItemRangeChanged(start, count, payload) */
        public void c(Object payload, int start, int count) {
            for (RecyclerView list : new ArrayList<>(observers)) {
                list.onAdapterChanged(start, count);
            }
        }
    }
}
