/*
 * Holds a plist string and reads it as a number on demand; every numeric accessor goes through
 * doubleValue.
 */
package data;

/** A plist string. */
public class StringValue extends ConfigItem {
    public final String value;

    public StringValue(String value) {
        this.value = value;
    }

    public int intValue() {
        // Truncates toward zero: "3.9" gives 3 and "-2.7" gives -2.
        return (int) doubleValue();
    }

    public double doubleValue() {
        try {
            // Surrounding spaces are trimmed; null or non-numeric text gives 0, so "abc" and "0"
            // read alike.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public float toFloat() { return (float) doubleValue(); }

    public int toInt() { return intValue(); }

    public int asInt() { return intValue(); }

    public double asDouble() { return doubleValue(); }

    @Override
    protected void write(StringBuilder out) {
        writeText(out, "string", value);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringValue && value.equals(((StringValue) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
