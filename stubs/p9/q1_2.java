// Stand-in for Guava's RegularImmutableList: e is the empty list.
package p9;

public class q1_2<E> extends n0_2<E> {
    public static final q1_2 e = new q1_2(new Object[0]);
    private final Object[] items;

    public q1_2(Object[] items) {
        this.items = items.clone();
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
