/*
 * Keeps a plist array in one ArrayList reached as both items and list; every accessor name funnels
 * into get, add or remove, with add wrapping values on the way in and get reading through a raw
 * cast. sort orders dictionary elements key by key with compare, and copy, write and equals walk
 * the elements in order.
 */
package data;

import java.util.ArrayList;
import java.util.Iterator;

/** A plist array. Its items are mostly dictionaries, and are typed so; list is the same list. */
public class DictionaryList extends ConfigItem {
    /**
     * The two names alias one list, so a change through either shows in the other; because add and
     * get go through the raw type, elements may be any ConfigItem.
     */
    public final ArrayList<Dictionary> items, list;

    public DictionaryList() {
        this(10);
    }

    public DictionaryList(int capacity) {
        items = list = new ArrayList<>(capacity);
    }

    public DictionaryList(ConfigItem... items) {
        this(items.length);
        for (ConfigItem item : items) add(item);
    }

    public ConfigItem get(int index) {
        // Out-of-range indexes throw IndexOutOfBoundsException; a non-dictionary element comes
        // back uncast.
        return (ConfigItem) ((ArrayList) items).get(index);
    }

    public ConfigItem objectAt(int index) { return get(index); }

    public ConfigItem objectAtIndex(int index) { return get(index); }

    /**
     * This and the other Dictionary getters throw ClassCastException for an element that is not a
     * Dictionary.
     */
    public Dictionary getItem(int index) { return (Dictionary) get(index); }

    public Dictionary getAt(int index) { return (Dictionary) get(index); }

    public Dictionary getGroupAt(int index) { return (Dictionary) get(index); }

    public Dictionary dictionaryAt(int index) { return (Dictionary) get(index); }

    public Dictionary getDictionary(int index) { return (Dictionary) get(index); }

    public String stringAt(int index) {
        ConfigItem item = get(index);
        return item == null ? null : item.toString();
    }

    /** Adds a value, wrapped as Dictionary.put wraps it. */
    public void add(Object value) {
        ((ArrayList) items).add(Dictionary.wrap(value));
    }

    public void addObject(Object value) { add(value); }

    public ConfigItem remove(int index) {
        return (ConfigItem) ((ArrayList) items).remove(index);
    }

    public boolean remove(Object value) {
        // Matches by equals without wrapping, so a plain String never matches a StringValue; pass
        // a ConfigItem here and to contains.
        return items.remove(value);
    }

    public ConfigItem removeAt(int index) { return remove(index); }

    public boolean removeItem(Object value) { return remove(value); }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public boolean contains(Object value) {
        return items.contains(value);
    }

    public ConfigItem getFirst() {
        return items.isEmpty() ? null : get(0);
    }

    public ConfigItem last() {
        return items.isEmpty() ? null : get(items.size() - 1);
    }

    public Iterator iterator() {
        return items.iterator();
    }

    /**
     * Sorts dictionaries by the values under keys, the first key first; numbers, strings and dates
     * compare by value, a missing value first.
     */
    public void sort(boolean ascending, String... keys) {
        ((ArrayList<ConfigItem>) (ArrayList) items).sort((a, b) -> {
            // The first key whose values differ decides; if all keys tie the result is 0, and
            // List.sort is stable, so tied dictionaries keep their order. Every element must be a
            // Dictionary.
            for (String key : keys) {
                int result = compare(((Dictionary) a).get(key), ((Dictionary) b).get(key));
                // Negating the whole result also moves missing values last when descending.
                if (result != 0) return ascending ? result : -result;
            }
            return 0;
        });
    }

    public void sortBy(boolean ascending, String... keys) { sort(ascending, keys); }

    public void sortByKey(boolean ascending, String... keys) { sort(ascending, keys); }

    static int compare(ConfigItem a, ConfigItem b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof NumberValue && b instanceof NumberValue) return Double.compare(((NumberValue) a).value, ((NumberValue) b).value);
        if (a instanceof JsonDate && b instanceof JsonDate) return ((JsonDate) a).date.compareTo(((JsonDate) b).date);
        // Mixed or other types compare as text ignoring case: NumberValues 9 and 10 sort
        // numerically, but StringValue "10" sorts before "9".
        return a.toString().compareToIgnoreCase(b.toString());
    }

    @Override
    public DictionaryList copy() {
        DictionaryList copy = new DictionaryList(items.size());
        for (Object item : items) copy.add(((ConfigItem) item).copy());
        return copy;
    }

    @Override
    protected void write(StringBuilder out) {
        out.append("<array>\n");
        for (Object item : items) {
            int start = out.length();
            ((ConfigItem) item).write(out);
            // An item that writes nothing gets no newline, so no blank line appears.
            if (out.length() > start) out.append('\n');
        }
        out.append("</array>");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DictionaryList && items.equals(((DictionaryList) o).items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
