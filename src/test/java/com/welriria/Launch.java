/*
 * Shared Robolectric harness for the app's tests. A static server is started once per JVM from the
 * bundled feed directory, and its address is published in the standin.server system property
 * before any Application is built. Launch helpers build TabViewController through Robolectric and
 * then call settle, which pumps the main looper until the HTTP dispatcher's queues drain. View
 * helpers walk the view tree by visible text to find rows, tiles and buttons, and each tap first
 * moves the clock on a second. Further helpers drive alerts, permission answers, the account form,
 * raw socket calls to the server, track files written for a given day, and map drawing.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.GpsTracker;
import app.lifts.RemoteDataCache;
import app.lifts.TrackLogStore;
import data.Dictionary;
import data.DictionaryList;
import data.TrackPoint;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.BaseCellHolder;
import com.welriria.app.LocationService;
import com.welriria.app.TappedApp;
import com.welriria.core.MapView;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/**
 * Base of the app's tests: starts the stand-in server once, points the app's HTTP setting at it before the
 * Application is created, and launches the app as Android does. Below: the helpers that several test classes use.
 */
public abstract class Launch {
    /**
     * Shared by every subclass in the JVM. server() starts one only while this is null, and
     * withoutConfiguration replaces it, so a later server() call keeps using whichever server is
     * held.
     */
    static StandInServer server;

    /** The stand-in server on the feeds in src/test/resources/standin. */
    @BeforeClass
    public static void server() {
        if (server == null) {
            try {
                // Port 0 is passed and the real port is read back through server.port(). A missing
                // resource or a failed start becomes an IllegalStateException, so the class fails
                // in setup.
                server = StandInServer.start(0, new File(Launch.class.getResource("/standin").toURI()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, even when the server already existed, because the Application reads
        // it when it is created later in each test.
        System.setProperty("standin.server", "127.0.0.1:" + server.port());
    }

    /**
     * For a test class's @BeforeClass: a second stand-in server on a copy of the feeds without the configuration
     * files. It stands for a start on which the back end sends no remote configuration (as a first start before it
     * arrives); the expiry check, which runs only once a configuration is held, then has nothing to act on.
     */
    public static void withoutConfiguration() {
        try {
            // Copies the whole feed tree into a fresh temporary directory so the shared resources
            // are left untouched.
            Path feeds = Paths.get(Launch.class.getResource("/standin").toURI());
            Path copy = Files.createTempDirectory("standin");
            try (Stream<Path> files = Files.walk(feeds)) {
                // Files.walk yields the root first and each directory before its contents, so
                // every target directory exists before files are copied into it.
                for (Path file : (Iterable<Path>) files::iterator) {
                    // endsWith compares whole name elements, so only paths whose last element is
                    // exactly getResortConfig are left out.
                    if (!file.endsWith("getResortConfig"))
                        Files.copy(file, copy.resolve(feeds.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // The new server replaces the shared one for the rest of the JVM, and the property
            // points the app at it.
            server = StandInServer.start(0, copy.toFile());
            System.setProperty("standin.server", "127.0.0.1:" + server.port());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application (from the manifest) and the launcher activity, created, started and resumed. */
    public static TabViewController app() {
        return start(null).get();
    }

    /**
     * As app(), from the launcher or (when link is not null) from a link: the activity's controller. As for a
     * returning user, the onboarding and update pages count as seen unless a test has stored its own pagesDate.
     */
    static ActivityController<TabViewController> start(String link) {
        // A pagesDate is written only when none is stored, so a date that a test stored beforehand
        // is left in place.
        if (AppPrefs.getDate("pagesDate") == null)
            AppPrefs.putDate("pagesDate", null);
        // Without a link, no intent is passed and the activity starts as from the launcher; with
        // one, an ACTION_VIEW intent carries the link.
        Intent intent = link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() runs create, start, post-create, resume and visible, so the activity is fully
        // shown before settle lets startup requests finish.
        ActivityController<TabViewController> controller = Robolectric.buildActivity(TabViewController.class, intent).setup();
        settle();
        return controller;
    }

    /** Runs the main looper while background requests finish and post their results (at most 10 s). */
    public static void settle() {
        // The HTTP client may not exist yet; in that case only the minimum number of loop passes
        // runs.
        dispatch.Dispatcher calls = RemoteDataCache.client == null ? null : RemoteDataCache.client.dispatcher;
        long end = System.currentTimeMillis() + 10000;
        // At least 15 passes of idle plus a 40 ms sleep (about 0.6 s) always run, because && binds
        // tighter than ||. After that the loop continues while the dispatcher has running or ready
        // async calls, and only until 10 s of wall time have passed.
        for (int i = 0; i < 15 || calls != null && calls.runningAsyncCalls.size() + calls.readyAsyncCalls.size() > 0 && System.currentTimeMillis() < end; i++) {
            ShadowLooper.idleMainLooper();
            try {
                // A real sleep gives network threads time to answer and post back to the main
                // looper, which idling alone cannot do.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last finished call posted.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the app's clock on until the condition holds (at most 40 s of app time). */
    static void until(String what, BooleanSupplier done) {
        // Up to 200 passes, each advancing the looper clock by 200 ms, give 200 × 200 ms = 40 s of
        // app time. The 20 ms real sleep gives background threads time to answer, and the
        // condition is checked before each pass.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Fails the test with the given message if the condition still does not hold.
        assertTrue(what, done.getAsBoolean());
    }

    // Screens and lists.

    /** The page shown in the fragment container. */
    static Fragment top(TabViewController activity) {
        return activity.fragmentManager.findFragmentById(R.id.fragmentContainer);
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view adds nothing and its children are not visited, so texts inside a
        // hidden container never appear.
        if (view.getVisibility() != View.VISIBLE)
            return out;
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        // Depth-first, with a view's own text before its children's, so the order follows each
        // group's child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The text view under root that shows text: the first whose whole text it is, else the first that holds it; or null. */
    static View find(View root, String text) {
        // Two full passes, so an exact match anywhere beats an earlier partial one. For example,
        // for "Leaderboard" a view showing exactly that wins over an earlier "Post Log to
        // Leaderboard".
        View whole = find(root, text, true);
        return whole != null ? whole : find(root, text, false);
    }

    private static View find(View root, String text, boolean whole) {
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            // The view itself is tested before its children, and visibility is not checked here,
            // unlike in texts().
            if (whole ? shown.equals(text) : shown.contains(text))
                return root;
        }
        View found = null;
        // Stops at the first child subtree that returns a match.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found = find(((ViewGroup) root).getChildAt(i), text, whole);
        return found;
    }

    /** The list row under root that shows text, or null. */
    static View row(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching text to its ancestor whose parent is the RecyclerView, which is
        // the row's item view; a null match stays null.
        while (view != null && !(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    /** A tap a second after the last one (lists ignore quicker taps). */
    static void tap(View view) {
        // Moves the main looper clock on 1.1 s, just over the one-second gap, then clicks and
        // settles what the click started.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        view.performClick();
        settle();
    }

    /** Taps the list row that shows text. */
    static void tap(View root, String text) {
        View row = row(root, text);
        // On failure the message lists root's visible texts, showing what was on screen instead.
        assertNotNull(text + " in " + texts(root), row);
        tap(row);
    }

    /** Taps the button at the end of the list row that shows text. */
    static void tapAccessory(View root, String text) {
        View row = row(root, text);
        // The same 1.1 s step as tap, before the holder's onClick is called directly with the
        // row's accessory image view.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        ((BaseCellHolder) ((RecyclerView) row.getParent()).getChildViewHolder(row)).onClick(row.findViewById(R.id.cellImageAccessory));
        settle();
    }

    /** Taps the home tile that shows text. */
    static void tile(TabViewController activity, String text) {
        View view = find(activity.findViewById(R.id.homeView), text);
        // findViewById also checks the view itself, so this stops at the first ancestor (or the
        // view) that holds a cellButton.
        while (view.findViewById(R.id.cellButton) == null)
            view = (View) view.getParent();
        tap(view.findViewById(R.id.cellButton));
    }

    /** Selects a tab of the tab bar (-1: More): the page it shows. */
    static Fragment tab(TabViewController activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Settles after the selection so the page's requests finish before it is returned.
        settle();
        return top(activity);
    }

    /** Opens a page from the More list. */
    static Fragment open(TabViewController activity, String controllerName) {
        // Opens More first so explainPages and tabList hold the More list.
        tab(activity, -1);
        // Every row whose controllerName matches is clicked, and the position is used both as the
        // child index in tabList and as the item id.
        for (int row = 0; row < activity.explainPages.items.size(); row++)
            if (controllerName.equals(((Dictionary) activity.explainPages.get(row)).getString("controllerName")))
                activity.tabList.performItemClick(activity.tabList.getChildAt(row), row, row);
        settle();
        return top(activity);
    }

    /** A page's list. */
    static ViewGroup list(Fragment page) {
        return page.getView().findViewById(R.id.recycle);
    }

    /** Settings, from the options menu. */
    static View openSettings(TabViewController activity) {
        // A RoboMenuItem with the preferences id is passed straight to onOptionsItemSelected, with
        // no menu inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferences));
        settle();
        return top(activity).getView();
    }

    /** Checks an entry of the list chooser and closes it as the back key does. */
    static void choose(TabViewController activity, int entry) {
        // The chooser is found under the "dialog" tag.
        DialogFragment chooser = (DialogFragment) activity.fragmentManager.findFragmentByTag("dialog");
        ListView list = chooser.getDialog().findViewById(R.id.listView);
        // entry indexes the laid-out children of the chooser's ListView, so it must be a row
        // already on screen.
        list.getChildAt(entry).findViewById(R.id.checkBox).performClick();
        chooser.getDialog().cancel();
        ShadowLooper.idleMainLooper();
    }

    /** A link that the running app receives. */
    static void openLink(ActivityController<TabViewController> app, String link) {
        // Pausing before newIntent and resuming after follows the order Android uses when a
        // running activity receives a new intent.
        app.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        settle();
    }

    /** The system's answer to the app's last permission request: the permissions asked for. */
    static String[] answer(TabViewController activity, boolean grant) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granting in the application shadow first means permission checks made inside
        // onRequestPermissionsResult already see the grant; a denial leaves the grants unchanged.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Request code 0 is passed whatever code the activity used.
        activity.onRequestPermissionsResult(0, asked, results);
        ShadowLooper.idleMainLooper();
        return asked;
    }

    /** The user allows notifications when asked: the app registers with Pushwoosh and sends its topic tags. */
    static void allowNotifications(TabViewController activity) {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Request code 1 is answered with the notification permission granted, after it is granted
        // in the shadow.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        // The tags are read back 2 s after they are set.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
    }

    // Alerts.

    /** The latest alert. */
    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The alert shown under the tag, or null. */
    static AlertDialog alert(TabViewController activity, String tag) {
        DialogFragment alert = (DialogFragment) activity.fragmentManager.findFragmentByTag(tag);
        return alert == null ? null : (AlertDialog) alert.getDialog();
    }

    /** An alert's title. */
    static String title(AlertDialog alert) {
        return String.valueOf(shadowOf(alert).getTitle());
    }

    /** The latest alert as "title: message", or "" when none was shown. */
    static String alertText() {
        if (alert() == null)
            return "";
        // Title and message come from the shadow; a missing part prints as "null" through string
        // concatenation.
        return shadowOf(alert()).getTitle() + ": " + shadowOf(alert()).getMessage();
    }

    /** Taps an item of the latest alert's list. */
    static void pick(int item) {
        // An androidx AlertDialog that has a list view is clicked through that list, with a null
        // view and the item as both position and id. Otherwise the shadow's clickOnItem is used.
        if (alert() instanceof androidx.appcompat.app.AlertDialog && ((androidx.appcompat.app.AlertDialog) alert()).alertController.mListView != null)
            ((androidx.appcompat.app.AlertDialog) alert()).alertController.mListView.performItemClick(null, item, item);
        else
            shadowOf(alert()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** Taps a button of the latest alert. */
    static void press(int button) {
        // button is a DialogInterface BUTTON_ constant. The settle lets any request the press
        // starts complete.
        alert().getButton(button).performClick();
        settle();
    }

    // The account and the leaderboard back end.

    static Dialog accountForm(TabViewController activity) {
        // The account form is the dialog of the fragment held under the "profileDialog" tag.
        return ((DialogFragment) activity.fragmentManager.findFragmentByTag("profileDialog")).getDialog();
    }

    /** Fills the account form (null leaves a field that the form hides) and taps its OK button. */
    static void fillAccount(Dialog form, String name, String email, String password, String repeat) {
        // name and repeat are skipped when null; email and password are always filled.
        if (name != null)
            ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        if (repeat != null)
            ((EditText) form.findViewById(R.id.passwordRpt)).setText(repeat);
        ((AlertDialog) form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only one idle follows OK, so callers wait for network results themselves, as
        // LeaderboardTest.signUp does with until.
        ShadowLooper.idleMainLooper();
    }

    /** A call to the stand-in leaderboard server, as another phone makes it. */
    static JSONObject api(String method, String path, String token, Object body) throws Exception {
        // For example, api("POST", "users", ...) sends POST /api/v1/users with the Host header
        // scores.example.
        return call("scores.example", method, "/api/v1/" + path, token, body);
    }

    /** A JSON call to a host of the stand-in server that the app uses. */
    static JSONObject call(String host, String method, String path, String token, Object body) throws Exception {
        int port = Integer.parseInt(System.getProperty("standin.server").replaceFirst(".*:", ""));
        try (Socket socket = new Socket("127.0.0.1", port)) {
            // A null body sends no content with Content-Length 0; otherwise body.toString() is
            // sent as UTF-8, so a JSONObject goes out as its JSON text.
            byte[] content = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
            // With HTTP/1.0 and no keep-alive header, readAllBytes reads until the server closes
            // the connection. An Authorization header is added only when a token is given.
            String head = method + " " + path + " HTTP/1.0\r\nHost: " + host + "\r\nContent-Type: application/json\r\n"
                    + "Content-Length: " + content.length + "\r\n" + (token != null ? "Authorization: Bearer " + token + "\r\n" : "") + "\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(content);
            String reply = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Whatever the status, the text after the first blank line (CRLF CRLF) is parsed as a
            // JSONObject; a body that is not a JSON object makes this throw.
            return new JSONObject(reply.substring(reply.indexOf("\r\n\r\n") + 4));
        }
    }

    /** Another skier with a leaderboard account and a picture: the user token. */
    static String skier(String id, String name, boolean hidden) throws Exception {
        String resort = TappedApp.resort.getResortId();
        // The auth call uses the resort id as app_id, the configuration's masterID and the skier's
        // id, and its token authorizes the user creation that follows.
        String token = api("POST", "auth?app_id=" + resort + "&auth_id=" + TappedApp.resort.config.getString("masterID")
                + "&user_external_id=" + id, null, null).getString("token");
        // Creates the user with the display name, an email address made from the id, hidden as
        // is_private, and a fixed base64 profile_image string.
        api("POST", "users", token, new JSONObject().put("user", new JSONObject().put("external_id", id).put("display_name", name)
                .put("email_address", id + "@example.com").put("is_private", hidden).put("pushwoosh_user_id", id + "-device")
                .put("profile_image", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==").put("resort_identifier", resort)));
        return token;
    }

    /** A day's track file as the tracker writes it: two runs of 290 m with a lift ride between. */
    static void writeDay(int daysAgo) {
        // daysAgo whole days before now, measured in the app's dayMillis.
        long start = System.currentTimeMillis() - daysAgo * TappedApp.dayMillis;
        DictionaryList points = new DictionaryList(90);
        for (int i = 0; i < 90; i++) {
            // Points 0–29 descend from 1000 to 710 m, points 30–59 climb back to 1000 m, and
            // points 60–89 descend to 710 m again; for example, i = 45 gives 710 + 15 × 10 = 860.
            // Each leg is 29 steps of 10 m, which is 290 m.
            double altitude = i < 30 ? 1000 - i * 10 : i < 60 ? 710 + (i - 30) * 10 : 1000 - (i - 60) * 10;
            // Each point is 48 bytes: six doubles written big-endian (ByteBuffer's default order)
            // into point.data.
            TrackPoint point = new TrackPoint(new byte[48]);
            DoubleBuffer values = ByteBuffer.wrap(point.data).asDoubleBuffer();
            // In order: a time in seconds from start plus 10 s per point less a fixed millisecond
            // offset, then a latitude stepping 0.0003 from 44.5, a fixed longitude of -72.5, the
            // altitude, and two fives.
            values.put(new double[] {(start + i * 10000L - 978307200000L) / 1000.0, 44.5 + i * 0.0003, -72.5, altitude, 5, 5});
            points.add(point);
        }
        // The file name is the one TrackLogStore gives for the start date.
        AppUtils.writeToFile(points, TrackLogStore.fileNameFor(new Date(start)));
    }

    // The trail map and the location service.

    /** A device with GPS, location permission granted; the app launched with a new tracker and its trail map tab open. */
    static TabViewController openMap() {
        // Granted before launch so the app sees the permission during startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Clearing the shared tracker makes the launch build a new one instead of reusing one from
        // an earlier test.
        GpsTracker.instance = null;
        TabViewController activity = app();
        TappedApp.hasGps = true; // Robolectric's device lists no GPS feature
        // The GPS provider is enabled only after launch, through the shadow of the activity's
        // location manager.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        tab(activity, 1);
        return activity;
    }

    /** Android starts the location service that the app asked for. */
    static Service startedService() {
        // Takes the next started-service intent from the application shadow; the assertion fails
        // if the app started a different service first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), intent.getComponent().getClassName());
        // Builds the service from that intent, runs onCreate and onStartCommand with flags 0 and
        // start id 1, and returns the instance.
        return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1).get();
    }

    static Location place(double latitude, double longitude) {
        // Only latitude and longitude are set; time, accuracy and altitude keep Location's
        // defaults.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** A view (the map, the window) as the screen draws it. */
    static Bitmap drawn(View view) {
        // Sized to the view's current layout, so the view must already be laid out: a zero width
        // or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour drawn at a point of the map image. */
    static int pixel(MapView map, Bitmap drawn, float x, float y) {
        // Converts map image coordinates to view coordinates with the map's own transform, then
        // truncates them to whole pixels of the drawn bitmap.
        PointF point = map.imageToViewPoint(x, y);
        return drawn.getPixel((int) point.x, (int) point.y);
    }
}
