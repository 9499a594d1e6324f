// Stand-in for Guava's ImmutableList (as media3 uses it): a list that cannot be changed.
package p9;

import java.util.AbstractList;

public abstract class n0_2<E> extends AbstractList<E> {
}
