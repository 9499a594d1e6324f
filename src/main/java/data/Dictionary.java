/*
 * A property-list dictionary over a LinkedHashMap from String keys to ConfigItem values. The many
 * getter and setter names all lead to get and put. Typed getters convert between number, text and
 * boolean values, and give 0, false or null for a missing key, so callers that need their own
 * default must check get(key) != null first. Iteration in keys, copy and write keeps insertion
 * order.
 */
package data;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** A plist dictionary. put() takes the value first, then the key. */
public class Dictionary extends ConfigItem {
    /** The entries, String to ConfigItem; entries and values are the same map. */
    public final HashMap map = new LinkedHashMap(), entries = map, values = map;

    public ConfigItem get(String key) {
        return (ConfigItem) map.get(key);
    }

    public ConfigItem getObject(String key) { return get(key); }

    public ConfigItem objectForKey(String key) { return get(key); }

    public String getString(String key) {
        ConfigItem value = get(key);
        return value == null ? null : value.toString();
    }

    public String stringForKey(String key) { return getString(key); }

    public boolean getBoolean(String key) {
        ConfigItem value = get(key);
        if (value instanceof NumberValue) return ((NumberValue) value).boolValue();
        // Text counts as true only for "true" or "yes" in any case, or exactly "1", after
        // trimming. A missing key or any other value gives false.
        String text = value instanceof StringValue ? value.toString().trim() : "";
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equals("1");
    }

    public boolean getBool(String key) { return getBoolean(key); }

    public boolean boolForKey(String key) { return getBoolean(key); }

    public boolean getFlag(String key) { return getBoolean(key); }

    public double getDouble(String key) {
        ConfigItem value = get(key);
        if (value instanceof NumberValue) return ((NumberValue) value).value;
        // Neither a number nor text (a missing key, a list, a date) reads as 0.
        return value instanceof StringValue ? ((StringValue) value).doubleValue() : 0;
    }

    public long getLong(String key) {
        ConfigItem value = get(key);
        // A fractional value from text is truncated towards zero, so "2.9" gives 2.
        return value instanceof NumberValue ? ((NumberValue) value).longValue : (long) getDouble(key);
    }

    public long longForKey(String key) { return getLong(key); }

    /**
     * A long outside the int range wraps when cast.
     */
    public int getInt(String key) { return (int) getLong(key); }

    public int intForKey(String key) { return getInt(key); }

    public float getFloat(String key) { return (float) getDouble(key); }

    public float floatForKey(String key) { return getFloat(key); }

    public Date getDate(String key) {
        ConfigItem value = get(key);
        return value instanceof JsonDate ? ((JsonDate) value).date : null;
    }

    public Date dateForKey(String key) { return getDate(key); }

    public DictionaryList getList(String key) {
        // A missing key gives null; a value of another type throws ClassCastException.
        return (DictionaryList) get(key);
    }

    public DictionaryList getArray(String key) { return getList(key); }

    public DictionaryList listForKey(String key) { return getList(key); }

    public DictionaryList arrayForKey(String key) { return getList(key); }

    public Dictionary getDictionary(String key) {
        return (Dictionary) get(key);
    }

    public Dictionary dictionaryForKey(String key) { return getDictionary(key); }

    /** Stores value under key: a String, number, Boolean, Date or byte[] is wrapped; null removes the key. */
    public void put(Object value, String key) {
        // The key is removed rather than mapped to null, so get never returns a stored null.
        if (value == null) map.remove(key);
        else map.put(key, wrap(value));
    }

    public void putString(Object value, String key) { put(value, key); }

    public void putItem(Object value, String key) { put(value, key); }

    public void set(Object value, String key) { put(value, key); }

    public void putNumber(Object value, String key) { put(value, key); }

    public void putValue(Object value, String key) { put(value, key); }

    public void putObject(Object value, String key) { put(value, key); }

    public void setObject(Object value, String key) { put(value, key); }

    public void setObjectForKey(Object value, String key) { put(value, key); }

    public void setStringForKey(Object value, String key) { put(value, key); }

    public void setFloatForKey(Object value, String key) { put(value, key); }

    public void setBool(Object value, String key) { put(value, key); }

    public void putDouble(Object value, String key) { put(value, key); }

    public void putBoolean(Object value, String key) { put(value, key); }

    public void putDictionary(Object value, String key) { put(value, key); }

    static ConfigItem wrap(Object value) {
        // A ConfigItem is stored as it is, not copied. Boolean is checked before the other
        // numbers, and only Double and Float keep a fraction.
        if (value instanceof ConfigItem) return (ConfigItem) value;
        if (value instanceof Boolean) return new NumberValue((Boolean) value);
        if (value instanceof Double || value instanceof Float) return new NumberValue(((Number) value).doubleValue());
        // Any other Number is cut to a long, so 2.5 stored as a BigDecimal becomes 2.
        if (value instanceof Number) return new NumberValue(((Number) value).longValue());
        if (value instanceof Date) return new JsonDate((Date) value);
        if (value instanceof byte[]) return new TrackPoint((byte[]) value);
        return new StringValue(value.toString());
    }

    /** Adds every entry of another dictionary's map, replacing entries with the same key. */
    public void putAll(java.util.Map entries) {
        // Entries are stored as given, without wrap, so their values must already be ConfigItems
        // for get's cast to work.
        map.putAll(entries);
    }

    public void remove(String key) {
        map.remove(key);
    }

    public void clearValue(String key) { remove(key); }

    public String[] keys() {
        return (String[]) map.keySet().toArray(new String[0]);
    }

    @Override
    public Dictionary copy() {
        Dictionary copy = new Dictionary();
        // Each value copies itself, so nested dictionaries and lists are duplicated while plain
        // values are shared.
        for (Object key : map.keySet()) copy.map.put(key, get((String) key).copy());
        return copy;
    }

    @Override
    protected void write(StringBuilder out) {
        out.append("<dict>\n");
        for (Object key : map.keySet()) {
            int start = out.length();
            writeText(out, "key", (String) key);
            int end = out.length();
            get((String) key).write(out);
            // If the value wrote nothing, the output is cut back to before its key, so the plist
            // never has a key without a value.
            if (out.length() == end) out.setLength(start);
            else out.append('\n');
        }
        out.append("</dict>");
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares entries and not insertion order, so two dictionaries with the same
        // contents are equal and hash alike. HomeView keys its cells by identity for this reason.
        return o instanceof Dictionary && map.equals(((Dictionary) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
