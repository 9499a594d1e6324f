/*
 * Two Robolectric leaderboard tests run against a server without remote configuration. The first
 * seeds two other skiers through the HTTP API, signs the user up through the account form, writes
 * and posts a day two days ago, then checks rankings across tabs and the hide-name setting. The
 * second checks the span and request dates that each interval tab, the season menu and the mode
 * menu produce. NAME_ASCENDING fixes the order, so the posting test runs first on the shared
 * server.
 */
package com.welriria;

import static org.junit.Assert.*;
import static java.time.format.DateTimeFormatter.ofPattern;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;

import com.android.internal.view.menu.MenuBuilder;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.AccountFragment;
import com.welriria.apis.LeaderboardFragment;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import data.Dictionary;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/** The leaderboard, from the Tracks page; a day posted from its log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderboardTest extends Launch {
    /**
     * JUnit runs Launch.server() first; this then swaps in the server whose feed copy lacks
     * configuration files.
     */
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    /** Another skier's day, posted as the app posts one. */
    static void skiDay(String id, String token, int daysAgo, double vertical, int runs) throws Exception {
        // The log date is an offset timestamp daysAgo days back. Vertical is split evenly across
        // runs: 1200 over 3 runs gives 400 each.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date(System.currentTimeMillis() - daysAgo * TappedApp.dayMillis));
        JSONArray tracks = new JSONArray();
        for (int i = 0; i < runs; i++)
            tracks.put(new JSONObject().put("start_time", date + "#" + i).put("duration", 300)
                    .put("distance_vertical", vertical / runs).put("distance_surface", 2000).put("speed_max", 15));
        api("POST", "users/" + id + "/resort_days", token, new JSONObject().put("resort_day", new JSONObject()
                .put("log_date", date).put("resort_identifier", TappedApp.resort.getResortId()).put("tracks", tracks)));
    }

    /** Creates an account through the account form, as the Profile & Account row opens it. */
    static void signUp(TabViewController activity, String name, String email) {
        // Opened with newInstance(false) under the profileDialog tag that accountForm looks up.
        activity.showDialog(AccountFragment.newInstance(false), "profileDialog");
        settle();
        fillAccount(accountForm(activity), name, email, "secret99", "secret99");
        // Waits for a current user and for the form's fragment to be gone.
        until("signed in", () -> LeaderboardManager.INSTANCE.currentUser != null
                && activity.fragmentManager.findFragmentByTag("profileDialog") == null);
    }

    @Test
    public void postedDayRanksAmongOthersAndTheNameCanBeHidden() throws Exception {
        TabViewController activity = Launch.app();
        // Blake skis today (1200, 3 runs); Casey, private, skis one and three days ago (300 each);
        // the user's own day is the track file from two days ago.
        String blake = skier("blake", "Blake Ridge", false);
        skiDay("blake", blake, 0, 1200, 3);
        String casey = skier("casey", "Casey Hill", true);
        skiDay("casey", casey, 1, 300, 1);
        skiDay("casey", casey, 3, 300, 1);
        signUp(activity, "Alex Summit", "alex@example.com");
        writeDay(2);

        // On the Tracks page, the day row is found by its " runs" text.
        View tracks = open(activity, "TrackViewController").getView();
        tapAccessory(tracks, " runs");
        tap(top(activity).getView(), "Post Log to Leaderboard");
        until("posted", () -> "Statistics Posted to Leaderboard".equals(ShadowToast.getTextOfLatestToast()));
        // Pops the day's log page to return to Tracks.
        activity.fragmentManager.popBackStackImmediate();

        tap(tracks, "Leaderboard");
        // The first Leaderboard tap shows the privacy alert; accepting it stores leaderConsentOK.
        assertEquals("Your Privacy", alertText().substring(0, 12));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppPrefs.getBoolean("leaderConsentOK"));
        LeaderboardFragment leaderboard = (LeaderboardFragment) top(activity);
        // Posted metres are shown as whole feet. Alex's 2 × 290 = 580 m shows as 1,902, Blake's
        // 1200 m as 3,937 and Casey's 600 m as 1,968, which sets the order by vertical.
        View list = leaderboard.getView();
        // By vertical this month: rank, initials (or picture), name, vertical ft, days, runs; "Me" heads the list.
        until("ranked", () -> texts(list).toString().contains("3, M, Me, 1,902, 1, 2,  , , 1, , Blake Ridge, 3,937, 1, 3, "
                + "2, , Anonymous, 1,968, 2, 2, 3, AS, Alex Summit, 1,902, 1, 2"));
        // The second type tab ranks by days, so Casey's two days put the hidden name first.
        leaderboard.leaderTypeTabs.getTabAt(1).select();
        until("by days", () -> texts(list).toString().contains("1, , Anonymous, 1,968, 2, 2, 2, AS, Alex Summit"));
        // Interval tab 1 is today (see the spans in the next test), leaving only Blake's day.
        leaderboard.intervalTabs.getTabAt(1).select();
        until("only Blake skied today", () -> texts(list).contains("Blake Ridge") && !texts(list).contains("Alex Summit"));

        // Info & Settings: the leaderboard name is hidden for this account.
        list.findViewById(R.id.poststate).performClick();
        ShadowLooper.idleMainLooper();
        View settings = top(activity).getView();
        tap(settings, "Leaderboard Name");
        // Entry 1 of the chooser hides the name.
        choose(activity, 1);
        until("hidden", () -> find(settings, "Hide my name") != null);
        // The server's copy of the user now has is_private set.
        assertTrue(api("GET", "users/" + ProfileManager.INSTANCE.getUserId(), blake, null).getJSONObject("user").getBoolean("is_private"));
        // The stored leaderboardHideName state is 1.
        assertEquals(1, ((Dictionary) AppPrefs.getXmlDocument("leaderboardHideName")).getInt("state"));
    }

    @Test
    public void seasonChoiceIntervalsYearsAndModesSetWhatIsShown() {
        TabViewController activity = Launch.app();
        View tracks = open(activity, "TrackViewController").getView();
        // The Tracks page's season row opens the same chooser; the choice is kept and the list follows it.
        tap(tracks, "total)");
        // Entry 0 is All Seasons, stored as seasonYear 0.
        choose(activity, 0);
        assertEquals(0, AppPrefs.getIntWithDefault("seasonYear"));
        assertNotNull(find(tracks, "All Seasons ("));

        tap(tracks, "Leaderboard");
        LeaderboardFragment leaderboard = (LeaderboardFragment) top(activity);
        // getValue runs from 1 (Monday) to 7 (Sunday), so % 7 counts days since Sunday; on a
        // Wednesday it steps 3 days back.
        LocalDate today = LocalDate.now(), sunday = today.minusDays(today.getDayOfWeek().getValue() % 7), saturday = sunday.plusDays(6);
        int season = TappedApp.resort.lastYear;
        // Expected label and dates for tabs 1–4: today, the Sunday–Saturday week, the month, and
        // the season from November 1 to April 30. Season 2025 gives "2025-26".
        String[] spans = {ofPattern("MMMM d").format(today) + " " + today + " " + today,
                ofPattern("MMM d").format(sunday) + "-" + ofPattern("MMM d").format(saturday) + " " + sunday + " " + saturday,
                ofPattern("MMMM").format(today) + " " + today.withDayOfMonth(1) + " " + today.withDayOfMonth(today.lengthOfMonth()),
                season + "-" + (season - 1999) + " " + season + "-11-01 " + (season + 1) + "-04-30"};
        for (int tab = 1; tab <= 4; tab++) {
            leaderboard.intervalTabs.getTabAt(tab).select();
            assertEquals(spans[tab - 1], query(leaderboard));
        }
        // Custom: the dates picked in the popup.
        leaderboard.intervalTabs.getTabAt(0).select();
        leaderboard.intervalSpanView.performClick();
        // DatePicker months are zero-based, so 11 is December.
        leaderboard.startPicker.updateDate(2026, 11, 1);
        leaderboard.endPicker.updateDate(2026, 11, 7);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The custom span shows December 1 to 7, with the label's leading space.
        assertEquals(" Dec 1-Dec 7  2026-12-01 2026-12-07", query(leaderboard));

        // The menu: an earlier season leaves only its season tab; a mode orders by distance.
        Menu menu = new MenuBuilder(activity);
        leaderboard.onCreateOptionsMenu(menu, activity.getMenuInflater());
        Menu years = menu.findItem(R.id.leaderYear).getSubMenu();
        // Item 1 is the season before lastYear, titled with an en dash.
        assertEquals((season - 1) + "–" + season, years.getItem(1).getTitle().toString());
        leaderboard.onOptionsItemSelected(years.getItem(1));
        // An earlier season leaves only its own tab.
        assertEquals(1, leaderboard.intervalTabs.getTabCount());
        assertTrue(texts(leaderboard.getView()).contains((season - 1) + "-" + (season - 2000) + " Season"));
        assertEquals(" " + (season - 1) + "-11-01 " + season + "-04-30", query(leaderboard));
        // Mode item 1 orders by surface distance and relabels the column in miles.
        leaderboard.onOptionsItemSelected(menu.findItem(R.id.leaderMode).getSubMenu().getItem(1));
        assertEquals("total_distance_surface", LeaderboardManager.INSTANCE.leaderboardParams.getString("order_by"));
        assertTrue(texts(leaderboard.getView()).contains("Surface mi"));
    }

    static String query(LeaderboardFragment leaderboard) {
        // Idles first so the tab change reaches the params; returns the label, start_date and
        // end_date joined by spaces.
        ShadowLooper.idleMainLooper();
        Dictionary params = LeaderboardManager.INSTANCE.leaderboardParams;
        return leaderboard.intervalSpanView.getText() + " " + params.getString("start_date") + " " + params.getString("end_date");
    }
}
