/*
 * Checks the events screen built from one or more feeds. Each test writes its feed into the file
 * the app fetches, launches the app, opens EventViewController and compares every text of the
 * list, in order, with the expected rows. freshLoader drops the static loader so the fetch reads
 * the file just written, and feeds swaps the loader's list of feed URLs after launch to mix
 * readable and unreadable feeds. day renders the expected date texts, so the expectations follow
 * the day the test runs on.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;

import app.lifts.EventLoader;
import data.Dictionary;
import data.DictionaryList;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The resort's events, fetched and listed under Today and their months. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class EventsTest extends Launch {
    static String day(LocalDate date, String pattern) {
        // Midnight of the date in the default zone becomes a Date for SimpleDateFormat; "EEE, MMM
        // d" gives a row's day and "LLLL" the standalone month name used as a heading.
        return new SimpleDateFormat(pattern).format(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    /** The loader is a static that outlives the app of each test: every test fetches anew. */
    @Before
    public void freshLoader() {
        // Left in place, the loader of an earlier test would still hold that test's events.
        EventLoader.instance = null;
    }

    /** Events.plist's feed list, as another resort's could read. */
    static void feeds(String... urls) {
        DictionaryList list = new DictionaryList();
        for (String url : urls) {
            Dictionary feed = new Dictionary();
            // Dictionary.put takes the value first and the key second.
            feed.put(url, "url");
            list.add(feed);
        }
        // Called after launch, when the loader exists, it replaces the whole urls list the app
        // started with.
        EventLoader.getInstance().root.put(list, "urls");
    }

    @Test
    public void eventsListTodayThenMonthsInStartOrderAndOpenLinks() throws Exception {
        // first is the 10th of next month and second the 1st of the month after, so each falls
        // under its own month heading.
        LocalDate today = LocalDate.now(), first = today.plusMonths(1).withDayOfMonth(10), second = today.plusMonths(2).withDayOfMonth(1);
        String event = "{\"StartDate\": \"%sT%s\", \"EndDate\": \"%sT%s\", \"Title\": \"%s\", \"Link\": \"https://www.quillfeather.example/events/%s\"}";
        // The events are given out of start order and yesterday's has already ended, so the list
        // must sort them and leave that one out.
        String feed = "{\"events\": [{\"Site\": \"1027\", \"Events\": ["
                + String.format(event, second, "12:00:00", second, "16:00:00", "Pond Skim", "pond-skim") + ", "
                + String.format(event, today.minusDays(1), "17:00:00", today.minusDays(1), "19:00:00", "Ice Carving", "") + ", "
                + String.format(event, first, "09:00:00", first.plusDays(1), "15:00:00", "Quill Cup Slalom", "quill-cup") + ", "
                + String.format(event, today, "00:00:00", today, "23:59:59", "Torchlight Parade", "torchlight") + "]}]}";
        Files.writeString(Paths.get(Launch.class.getResource("/standin/www.quillfeather.example/api/events.json").toURI()), feed);

        TabViewController activity = Launch.app();
        ViewGroup list = list(open(activity, "EventViewController"));
        // The expected rows are the title, a blank line and the subtitle, then Today with the
        // event running today, then one heading per month; an event over two days shows its start
        // and end joined by "to".
        assertEquals(List.of("Events", "", "Races, music and family days on the mountain",
                "Today", "Torchlight Parade", day(today, "EEE, MMM d"),
                day(first, "LLLL"), "Quill Cup Slalom", day(first, "EEE, MMM d") + " to " + day(first.plusDays(1), "EEE, MMM d"),
                day(second, "LLLL"), "Pond Skim", day(second, "EEE, MMM d")), texts(list));

        tap(list, "Quill Cup Slalom");
        // Tapping the row opens a web view on the event's Link.
        WebView web = top(activity).getView().findViewById(R.id.webview);
        assertEquals("https://www.quillfeather.example/events/quill-cup", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void eventsWithoutAnEndOrPastAMonthEndListedAndUnreadableFeedsReported() throws Exception {
        LocalDate today = LocalDate.now(), jamEnd = today.plusMonths(1).withDayOfMonth(1);
        // Moves month by month until the day before jamEnd is a 31st and jamEnd's own month is
        // shorter than 31 days; for example, starting on the 1st of a 30-day month that follows a
        // 31-day one, it stops at once.
        while (jamEnd.minusDays(1).getDayOfMonth() != 31 || jamEnd.lengthOfMonth() == 31)
            jamEnd = jamEnd.plusMonths(1);
        LocalDate jam = jamEnd.minusDays(1);
        String event = "{\"StartDate\": \"%sT%s\", %s\"Title\": \"%s\"}";
        // Night Ride, the last event, has no EndDate, which the list must still handle.
        String feed = "{\"events\": [{\"Site\": \"1027\", \"Events\": ["
                + String.format(event, today, "00:00:00", "\"EndDate\": \"" + today + "T23:59:59\", ", "Torchlight Parade") + ", "
                + String.format(event, jam, "20:00:00", "\"EndDate\": \"" + jamEnd + "T01:00:00\", ", "Month End Jam") + ", "
                + String.format(event, jamEnd, "18:00:00", "", "Night Ride") + "]}]}";
        Files.writeString(Paths.get(Launch.class.getResource("/standin/www.quillfeather.example/api/events.json").toURI()), feed);

        TabViewController activity = Launch.app();
        // The same feed twice, once without a scheme: the rows show each event from only one of
        // them, and the toast reports that something could not be read.
        feeds("www.quillfeather.example/api/events.json", "https://www.quillfeather.example/api/events.json");
        String jamDates = day(jam, "EEE, MMM d") + " to " + day(jamEnd, "EEE, MMM d");
        // Month End Jam runs from the 31st past midnight into the next month, so it is listed
        // under both month headings with the same date range.
        assertEquals(List.of("Events", "", "Races, music and family days on the mountain",
                "Today", "Torchlight Parade", day(today, "EEE, MMM d"),
                day(jam, "LLLL"), "Month End Jam", jamDates,
                day(jamEnd, "LLLL"), "Month End Jam", jamDates, "Night Ride", day(jamEnd, "EEE, MMM d")),
                texts(list(open(activity, "EventViewController"))));
        assertEquals("Event information may be incomplete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void icalEventsWithoutADescriptionListedAndAFeedThatIsNoCalendarReported() throws Exception {
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(10), second = first.plusDays(10);
        // Each VEVENT is filled with a uid number, start and end dates as yyyyMMdd, the summary,
        // and an optional extra line that only the second event uses for its DESCRIPTION.
        String event = "BEGIN:VEVENT\r\nUID:%s@quillfeather.example\r\nDTSTAMP:20250101T000000Z\r\nDTSTART:%sT090000\r\n"
                + "DTEND:%sT120000\r\nSUMMARY:%s\r\n%sEND:VEVENT\r\n";
        String calendar = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Quill Feather//Events//EN\r\n"
                + String.format(event, 1, first.toString().replace("-", ""), first.toString().replace("-", ""), "Snowshoe Tour", "")
                + String.format(event, 2, second.toString().replace("-", ""), second.toString().replace("-", ""), "Fireworks",
                        "DESCRIPTION:Over the base area\r\n")
                + "END:VCALENDAR\r\n";
        // The calendar goes next to events.json, so the ics URL below reaches it.
        Files.writeString(Paths.get(Launch.class.getResource("/standin/www.quillfeather.example/api/events.json").toURI())
                .resolveSibling("events.ics"), calendar);

        TabViewController activity = Launch.app();
        // As loadEventData leaves a setup whose Events.plist sets eventTypeICS: no dateParser.
        EventLoader.getInstance().useIcal = true;
        EventLoader.getInstance().dateParser = null;
        // The json feed is no calendar, so while reading iCal it fails and the toast appears; the
        // ics events are still listed.
        feeds("https://www.quillfeather.example/api/events.ics", "https://www.quillfeather.example/api/events.json");
        // Both events fall in the same month ahead, so there is no Today section, only that
        // month's heading with both events under it.
        assertEquals(List.of("Events", "", "Races, music and family days on the mountain",
                day(first, "LLLL"), "Snowshoe Tour", day(first, "EEE, MMM d"), "Fireworks", day(second, "EEE, MMM d")),
                texts(list(open(activity, "EventViewController"))));
        assertEquals("Event information may be incomplete", ShadowToast.getTextOfLatestToast());
    }
}
