/*
 * One immutable number carrying its plist type: value, doubleValue and number hold the same
 * double, longValue the truncated long, and type picks the tag write emits and the text toString
 * gives.
 */
package data;

/** A plist integer (type 0), real (type 1) or boolean (type 2). */
public class NumberValue extends ConfigItem {
    public final double value, doubleValue, number;
    public final long longValue;
    public final int type;

    NumberValue(double value, long longValue, int type) {
        this.value = this.doubleValue = this.number = value;
        this.longValue = longValue;
        this.type = type;
    }

    public NumberValue(int value) { this(value, value, 0); }

    public NumberValue(long value) { this(value, value, 0); }

    public NumberValue(float value) { this(value, (long) value, 1); }

    public NumberValue(double value) { this(value, (long) value, 1); }

    public NumberValue(boolean value) { this(value ? 1 : 0, value ? 1 : 0, 2); }

    /** Parses an integer or a real number; text that is neither gives 0. */
    public NumberValue(String text) {
        // Type 0 only for an optional sign and digits after trimming: "42" gives value 42.0,
        // longValue 42, type 0; " 3.5" gives 3.5, 3, type 1; null or "abc" give 0 with type 1.
        this(parse(text), (long) parse(text), text != null && text.trim().matches("[-+]?\\d+") ? 0 : 1);
    }

    static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any nonzero value is true, so NumberValue(2.5).boolValue() is true.
     */
    public boolean boolValue() { return value != 0; }

    public boolean booleanValue() { return boolValue(); }

    public boolean isOpen() { return boolValue(); }

    @Override
    protected void write(StringBuilder out) {
        if (type == 2) out.append(boolValue() ? "<true/>" : "<false/>");
        else if (type == 0) out.append("<integer>").append(longValue).append("</integer>");
        else out.append("<real>").append(value).append("</real>");
    }

    @Override
    public String toString() {
        return type == 0 ? String.valueOf(longValue) : type == 1 ? String.valueOf(value) : String.valueOf(boolValue());
    }

    @Override
    public boolean equals(Object o) {
        // Type is ignored, so NumberValue(1), NumberValue(1.0) and NumberValue(true) are all
        // equal.
        return o instanceof NumberValue && ((NumberValue) o).value == value && ((NumberValue) o).longValue == longValue;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }
}
