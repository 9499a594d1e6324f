package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 31: the resort's events, fetched and listed under Today and their months. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class EventsTest extends Launch {
    static String day(LocalDate date, String pattern) {
        return new SimpleDateFormat(pattern).format(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    @Test
    public void eventsListTodayThenMonthsInStartOrderAndOpenLinks() throws Exception {
        LocalDate today = LocalDate.now(), first = today.plusMonths(1).withDayOfMonth(10), second = today.plusMonths(2).withDayOfMonth(1);
        String event = "{\"StartDate\": \"%sT%s\", \"EndDate\": \"%sT%s\", \"Title\": \"%s\", \"Link\": \"https://www.quillfeather.example/events/%s\"}";
        String feed = "{\"events\": [{\"Site\": \"1027\", \"Events\": ["
                + String.format(event, second, "12:00:00", second, "16:00:00", "Pond Skim", "pond-skim") + ", "
                + String.format(event, today.minusDays(1), "17:00:00", today.minusDays(1), "19:00:00", "Ice Carving", "") + ", "
                + String.format(event, first, "09:00:00", first.plusDays(1), "15:00:00", "Quill Cup Slalom", "quill-cup") + ", "
                + String.format(event, today, "00:00:00", today, "23:59:59", "Torchlight Parade", "torchlight") + "]}]}";
        Files.writeString(Paths.get(Launch.class.getResource("/standin/www.quillfeather.example/api/events.json").toURI()), feed);

        TabViewController activity = Launch.app();
        ViewGroup list = list(open(activity, "EventViewController"));
        assertEquals(List.of("Events", "", "Races, music and family days on the mountain",
                "Today", "Torchlight Parade", day(today, "EEE, MMM d"),
                day(first, "LLLL"), "Quill Cup Slalom", day(first, "EEE, MMM d") + " to " + day(first.plusDays(1), "EEE, MMM d"),
                day(second, "LLLL"), "Pond Skim", day(second, "EEE, MMM d")), texts(list));

        tap(list, "Quill Cup Slalom");
        WebView web = top(activity).getView().findViewById(R.id.webview);
        assertEquals("https://www.quillfeather.example/events/quill-cup", shadowOf(web).getLastLoadedUrl());
    }
}
