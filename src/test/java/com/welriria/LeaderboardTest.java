package com.welriria;

import static com.welriria.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.MenuBuilder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.BaseCellHolder;
import com.welriria.apis.LeaderboardFragment;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.DateUtil;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;
import app.lifts.TrackLogStore;
import data.Dictionary;
import data.DictionaryList;
import data.TrackPoint;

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

import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 20: the leaderboard, from the Tracks page; a day posted from its log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderboardTest extends Launch {
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    // Helpers shared with GroupsTest and StravaTest.

    /** A call to the stand-in leaderboard server, as another phone makes it. */
    static JSONObject api(String method, String path, String token, Object body) throws Exception {
        return call("scores.example", method, "/api/v1/" + path, token, body);
    }

    /** A JSON call to a host of the stand-in server that the app uses. */
    static JSONObject call(String host, String method, String path, String token, Object body) throws Exception {
        int port = Integer.parseInt(System.getProperty("standin.server").replaceFirst(".*:", ""));
        try (Socket socket = new Socket("127.0.0.1", port)) {
            byte[] content = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
            String head = method + " " + path + " HTTP/1.0\r\nHost: " + host + "\r\nContent-Type: application/json\r\n"
                    + "Content-Length: " + content.length + "\r\n" + (token != null ? "Authorization: Bearer " + token + "\r\n" : "") + "\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(content);
            String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(reply.substring(reply.indexOf("\r\n\r\n") + 4));
        }
    }

    /** Another skier with a leaderboard account and a picture: the user token. */
    static String skier(String id, String name, boolean hidden) throws Exception {
        String resort = TappedApp.resort.getResortId();
        String token = api("POST", "auth?app_id=" + resort + "&auth_id=" + TappedApp.resort.config.getString("masterID")
                + "&user_external_id=" + id, null, null).getString("token");
        api("POST", "users", token, new JSONObject().put("user", new JSONObject().put("external_id", id).put("display_name", name)
                .put("email_address", id + "@example.com").put("is_private", hidden).put("pushwoosh_user_id", id + "-device")
                .put("profile_image", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==").put("resort_identifier", resort)));
        return token;
    }

    /** Another skier's day, posted as the app posts one. */
    static void skiDay(String id, String token, int daysAgo, double vertical, int runs) throws Exception {
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        JSONArray tracks = new JSONArray();
        for (int i = 0; i < runs; i++)
            tracks.put(new JSONObject().put("start_time", date + "#" + i).put("duration", 300)
                    .put("distance_vertical", vertical / runs).put("distance_surface", 2000).put("speed_max", 15));
        api("POST", "users/" + id + "/resort_days", token, new JSONObject().put("resort_day", new JSONObject()
                .put("log_date", date).put("resort_identifier", TappedApp.resort.getResortId()).put("tracks", tracks)));
    }

    /** A day's track file as the tracker writes it: two runs of 290 m with a lift ride between. */
    static void writeDay(int daysAgo) {
        long start = System.currentTimeMillis() - daysAgo * 86400000L;
        DictionaryList points = new DictionaryList(90);
        for (int i = 0; i < 90; i++) {
            double altitude = i < 30 ? 1000 - i * 10 : i < 60 ? 710 + (i - 30) * 10 : 1000 - (i - 60) * 10;
            TrackPoint point = new TrackPoint(new byte[48]);
            DoubleBuffer values = ByteBuffer.wrap(point.data).asDoubleBuffer();
            values.put(new double[] {(start + i * 10000L - 978307200000L) / 1000.0, 44.5 + i * 0.0003, -72.5, altitude, 5, 5});
            points.add(point);
        }
        DateUtil.writeToFile(points, TrackLogStore.fileNameFor(new Date(start)));
    }

    /** The Tracks page, from the More list. */
    static View openTracks(TabViewController activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(-1);
        ShadowLooper.idleMainLooper();
        List<?> pages = ((DictionaryList) TappedApp.resort.masterViews.objectForKey("viewItems")).list;
        for (int i = 0; i < pages.size(); i++)
            if (((Dictionary) pages.get(i)).getString("controllerName").equals("TrackViewController"))
                activity.tabList.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
        return screenView(activity);
    }

    /** Taps the button at the end of a list row. */
    static void tapAccessory(View root, String text) {
        View row = row(root, text);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        ((BaseCellHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row)).onClick(row.findViewById(R.id.cellImageAccessory));
        ShadowLooper.idleMainLooper();
    }

    /** Checks an entry of the list chooser and closes it as the back key does. */
    static void choose(TabViewController activity, int entry) {
        DialogFragment chooser = (DialogFragment) activity.fragmentManager.findFragmentByTag("dialog");
        ListView list = chooser.getDialog().findViewById(R.id.listView);
        list.getChildAt(entry).findViewById(R.id.checkBox).performClick();
        chooser.getDialog().cancel();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void postedDayRanksAmongOthersAndTheNameCanBeHidden() throws Exception {
        TabViewController activity = Launch.app();
        String blake = skier("blake", "Blake Ridge", false);
        skiDay("blake", blake, 0, 1200, 3);
        String casey = skier("casey", "Casey Hill", true);
        skiDay("casey", casey, 1, 300, 1);
        skiDay("casey", casey, 3, 300, 1);
        signUp(activity, "Alex Summit", "alex@example.com");
        writeDay(2);

        View tracks = openTracks(activity);
        tapAccessory(tracks, " runs");
        tap(screenView(activity), "Post Log to Leaderboard");
        until("posted", () -> "Statistics Posted to Leaderboard".equals(ShadowToast.getTextOfLatestToast()));
        activity.fragmentManager.popBackStackImmediate();

        tap(tracks, "Leaderboard");
        assertEquals("Your Privacy", alertText().substring(0, 12));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppPrefs.getBoolean("leaderConsentOK"));
        LeaderboardFragment leaderboard = (LeaderboardFragment) screen(activity);
        View list = leaderboard.getView();
        // By vertical this month: rank, initials (or picture), name, vertical ft, days, runs; "Me" heads the list.
        until("ranked", () -> texts(list).toString().contains("3, M, Me, 1,902, 1, 2,  , 1, Blake Ridge, 3,937, 1, 3, "
                + "2, Anonymous, 1,968, 2, 2, 3, AS, Alex Summit, 1,902, 1, 2"));
        leaderboard.leaderTypeTabs.h(1).a();
        until("by days", () -> texts(list).toString().contains("1, Anonymous, 1,968, 2, 2, 2, AS, Alex Summit"));
        leaderboard.intervalTabs.h(1).a();
        until("only Blake skied today", () -> texts(list).contains("Blake Ridge") && !texts(list).contains("Alex Summit"));

        // Info & Settings: the leaderboard name is hidden for this account.
        list.findViewById(R.id.poststate).performClick();
        ShadowLooper.idleMainLooper();
        View settings = screenView(activity);
        tap(settings, "Leaderboard Name");
        choose(activity, 1);
        until("hidden", () -> find(settings, "Hide my name") != null);
        assertTrue(api("GET", "users/" + ProfileManager.INSTANCE.getUserId(), blake, null).getJSONObject("user").getBoolean("is_private"));
        assertEquals(1, ((Dictionary) AppPrefs.getXmlDocument("leaderboardHideName")).getInt("state"));
    }

    @Test
    public void seasonChoiceIntervalsYearsAndModesSetWhatIsShown() {
        TabViewController activity = Launch.app();
        View tracks = openTracks(activity);
        // The Tracks page's season row opens the same chooser; the choice is kept and the list follows it.
        tap(tracks, "total)");
        choose(activity, 0);
        assertEquals(0, AppPrefs.getIntWithDefault("seasonYear"));
        assertNotNull(find(tracks, "All Seasons ("));

        tap(tracks, "Leaderboard");
        LeaderboardFragment leaderboard = (LeaderboardFragment) screen(activity);
        String[] spans = {"December 14 2026-12-14 2026-12-14", "Dec 13-Dec 19 2026-12-13 2026-12-19",
                "December 2026-12-01 2026-12-31", "2026-27 2026-11-01 2027-04-30"};
        for (int tab = 1; tab <= 4; tab++) {
            leaderboard.intervalTabs.h(tab).a();
            assertEquals(spans[tab - 1], query(leaderboard));
        }
        // Custom: the dates picked in the popup.
        leaderboard.intervalTabs.h(0).a();
        leaderboard.intervalSpanView.performClick();
        leaderboard.startPicker.updateDate(2026, 11, 1);
        leaderboard.endPicker.updateDate(2026, 11, 7);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals(" Dec 1-Dec 7  2026-12-01 2026-12-07", query(leaderboard));

        // The menu: an earlier season leaves only its season tab; a mode orders by distance.
        Menu menu = new MenuBuilder(activity);
        leaderboard.onCreateOptionsMenu(menu, activity.getMenuInflater());
        Menu years = menu.findItem(R.id.leaderYear).getSubMenu();
        assertEquals("2025–2026", years.getItem(1).getTitle().toString());
        leaderboard.onOptionsItemSelected(years.getItem(1));
        assertEquals(1, leaderboard.intervalTabs.getTabCount());
        assertTrue(texts(leaderboard.getView()).contains("2025-26 Season"));
        assertEquals(" 2025-11-01 2026-04-30", query(leaderboard));
        leaderboard.onOptionsItemSelected(menu.findItem(R.id.leaderMode).getSubMenu().getItem(1));
        assertEquals("total_distance_surface", LeaderboardManager.INSTANCE.leaderboardParams.getString("order_by"));
        assertTrue(texts(leaderboard.getView()).contains("Surface mi"));
    }

    static String query(LeaderboardFragment leaderboard) {
        ShadowLooper.idleMainLooper();
        Dictionary params = LeaderboardManager.INSTANCE.leaderboardParams;
        return leaderboard.intervalSpanView.getText() + " " + params.getString("start_date") + " " + params.getString("end_date");
    }
}
