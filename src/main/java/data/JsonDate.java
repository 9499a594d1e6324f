/*
 * Wraps a Date as a plist date, printing and parsing through one shared UTC formatter that is
 * locked around each use because SimpleDateFormat keeps mutable state.
 */
package data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A plist date. Timestamps are seconds since 2001-01-01 UTC. */
public class JsonDate extends ConfigItem {
    /** The plist form, in UTC. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    static final long EPOCH_2001 = 978307200000L;

    static {
        // Without UTC the literal Z in the pattern would label local time.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public final Date date;

    public JsonDate(Date date) {
        this.date = date;
    }

    public static Date toDate(double secondsSince2001) {
        // Seconds become milliseconds rounded to the nearest and added to EPOCH_2001: 1.5 gives
        // EPOCH_2001 + 1500 ms.
        return new Date(EPOCH_2001 + Math.round(secondsSince2001 * 1000));
    }

    public static JsonDate fromTimestamp(double secondsSince2001) {
        return new JsonDate(toDate(secondsSince2001));
    }

    public static JsonDate of(double secondsSince2001) { return fromTimestamp(secondsSince2001); }

    @Override
    protected void write(StringBuilder out) {
        writeText(out, "date", toString());
    }

    @Override
    public String toString() {
        synchronized (dateFormat) {
            // Whole seconds only, so two dates that differ in milliseconds print alike yet are not
            // equal.
            return dateFormat.format(date);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonDate && date.equals(((JsonDate) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
