/*
 * Converts between Date and ISO-8601 text in the zone held by zoneId. parse tries a date-time with
 * offset, then a local date-time, then a plain date, and reads the last two in zoneId. format
 * writes whole seconds with the zone's offset, and formatDate writes the calendar day. A change to
 * zoneId changes how later texts without an offset are read.
 */
package app.lifts;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import data.JsonDate;

/** ISO-8601 dates of the feeds and the back end, read and written in the resort's zone. */
public class DateParser {
    /** The resort's zone; TappedApp sets it from the Resort config. */
    public static ZoneId zoneId = ZoneId.systemDefault();

    /** A date-time with or without an offset (without one it is in zoneId), or a plain date; null when text is null or no such date. */
    public static Date parse(String text) {
        if (text == null) return null;
        // A space separator is accepted; for example, "2024-01-05 08:30" becomes
        // "2024-01-05T08:30" and parses as a local date-time.
        String iso = text.trim().replace(' ', 'T');
        try {
            return Date.from(OffsetDateTime.parse(iso).toInstant());
        } catch (Exception e) {
        }
        try {
            return Date.from(LocalDateTime.parse(iso).atZone(zoneId).toInstant());
        } catch (Exception e) {
        }
        try {
            return Date.from(LocalDate.parse(iso).atStartOfDay(zoneId).toInstant());
        } catch (Exception e) {
            return null;
        }
    }

    /** For example "2024-01-05T08:30:00-05:00". */
    public static String format(Date date) {
        // Nanoseconds are dropped, so milliseconds are lost and a round trip through parse keeps
        // only whole seconds.
        return OffsetDateTime.ofInstant(date.toInstant(), zoneId).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public static String format(JsonDate date) {
        return format(date.date);
    }

    /** The day in the resort's zone, for example "2024-01-05". */
    public static String formatDate(Date date) {
        return date.toInstant().atZone(zoneId).toLocalDate().toString();
    }
}
