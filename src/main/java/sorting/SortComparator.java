/*
 * Orders strings by String.compareTo, reversed for kind 4.
 */
package sorting;

import java.util.Comparator;

/**
 * Kind 4 sorts track log file names (TrackLog_yy_MM_dd.plist) newest first; other kinds keep
 * the natural order.
 */
public final class SortComparator implements Comparator<Object> {
    public final int kind;
    public final Object owner;

    public SortComparator(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both arguments must be Strings, or the cast throws. Reversal works because the date
        // parts are zero-padded: TrackLog_24_01_05 sorts before TrackLog_24_01_03.
        int order = ((String) first).compareTo((String) second);
        return kind == 4 ? -order : order;
    }
}
