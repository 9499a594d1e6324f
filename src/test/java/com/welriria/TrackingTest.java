/*
 * Feeds a simulated ski day of GPS fixes to the trail map and checks the recorded track, the
 * lift-queue wait report, the Tracks list with its exports and season filter, the 2D and 3D views,
 * the battery and GPS refusals, and tracking that resumes after a restart. DAY holds the day as
 * rows. fix delivers them live by posting a Location to the shadow LocationManager and running the
 * main looper. writeDay stores them at once as a saved log. The tests share one process, so
 * freshProcess clears the tracker, the storage source and the log cache before each test, and gps
 * has to be set from the activity before fix is called.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;

import com.google.ar.sceneform.ux.DragGesture;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.IndexPath;
import com.welriria.apis.LogDetailController;
import com.welriria.apis.MapCameraController;
import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.OwnerFragment;
import com.welriria.apis.TrackViewController;
import com.welriria.app.LocationService;
import com.welriria.app.TappedApp;
import com.welriria.core.MapView;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.GpsTracker;
import app.lifts.WaitTimeApi;
import app.lifts.ResortMap;
import app.lifts.TrackLogStore;
import data.Dictionary;
import data.DictionaryList;
import data.TrackPoint;
import geo.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * GPS tracking started from the trail map, the day's track log and its export, the lift-queue wait
 * reported to the wait-time service, and the 3D track view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackingTest extends Launch {
    /** A ski day: {latitude, longitude, altitude, seconds since the last fix}. A run from the top of Summit Quad,
     * 150 s in its line at the base, the ride up the lift line, and a second run. */
    static final List<double[]> DAY = new ArrayList<>();

    static {
        // DAY ends up with 62 rows: rows 0–19 are the first run, 20–21 are two queue fixes at 400
        // m a minute apart, 22–41 are the ride up the lift line at 30 s steps, and 42–61 are the
        // second run.
        line(44.5080, -71.9980, 1000, 44.4925, -72.0038, 410, 20, 5);
        DAY.add(new double[] {44.4921, -72.0040, 400, 60});
        DAY.add(new double[] {44.4919, -72.0043, 400, 60});
        line(44.4928, -72.0037, 430, 44.5075, -71.9982, 990, 20, 30);
        line(44.5078, -71.9975, 990, 44.4960, -71.9960, 500, 20, 5);
    }

    /**
     * Appends n evenly spaced rows from the start point to the end point, both included. f is 0 at
     * i = 0 and 1 at i = n − 1, so with n = 20 the 20th row lands exactly on the end point. n has
     * to be at least 2.
     */
    static void line(double lat0, double lng0, double alt0, double lat1, double lng1, double alt1, int n, int seconds) {
        for (int i = 0; i < n; i++) {
            double f = i / (n - 1.0);
            DAY.add(new double[] {lat0 + f * (lat1 - lat0), lng0 + f * (lng1 - lng0), alt0 + f * (alt1 - alt0), seconds});
        }
    }

    LocationManager gps;
    /**
     * Starts an hour back. The whole day adds 920 s (100 + 120 + 600 + 100), so every fix stays in
     * the past.
     */
    long time = System.currentTimeMillis() - 3_600_000L;

    /** The tracker and log storage of a fresh process (the tests of a class share one). */
    @Before
    public void freshProcess() {
        // Clearing the singleton and the data source makes the app build them again. Evicting the
        // cache makes logs written by a test be read from their files.
        GpsTracker.instance = null;
        TappedApp.dataSource = null;
        TrackLogStore.instance.logCache.evictAll();
    }

    void fix(double[] point) {
        fix(point, () -> false);
    }

    /** The next fix of the day, delivered as the main looper runs its tasks one by one, stopping early once done holds. */
    void fix(double[] point, BooleanSupplier done) {
        // Accuracy is set to 5 m horizontally and vertically, and the wall time and the elapsed
        // realtime advance together by the row's seconds.
        Location location = place(point[0], point[1]);
        location.setAltitude(point[2]);
        location.setAccuracy(5);
        location.setVerticalAccuracyMeters(5);
        time += (long) point[3] * 1000;
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1_000_000L);
        shadowOf(gps).simulateLocation(location);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs one task at a time instead of idling, so a caller can stop right after the task
        // that set the state it checks.
        while (!done.getAsBoolean() && !main.isIdle())
            main.runOneTask();
    }

    static List<String> shortcuts() {
        List<String> labels = new ArrayList<>();
        // Collects the short labels of the dynamic launcher shortcuts, which change as tracking
        // starts, is suspended and stops.
        for (ShortcutInfo shortcut : TappedApp.appContext.getSystemService(ShortcutManager.class).getDynamicShortcuts())
            labels.add(String.valueOf(shortcut.getShortLabel()));
        return labels;
    }

    @Test
    public void trackingFromTheMapRecordsTheDayAndReportsTheLiftWait() {
        TabViewController activity = openMap();
        gps = activity.getSystemService(LocationManager.class);
        // The tracking menu item starts tracking; the alert, the foreground location service and
        // the Stop Tracking shortcut all follow from it.
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        Launch.settle();
        assertEquals("Tracking is Active", title(alert()));
        Service service = startedService();
        assertEquals("The app is actively using your location",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());
        until("Stop Tracking shortcut", () -> shortcuts().contains("Stop Tracking"));

        // Rows 0 to 21: the first run and the two queue fixes.
        for (int i = 0; i < 22; i++)
            fix(DAY.get(i));
        // The first fix on the lift line above its base ends the wait: 150 s from the last fix of the run. The report
        // is read as it is made, before the wait-time service's answer clears it.
        fix(DAY.get(22), () -> WaitTimeApi.INSTANCE.waitTimeData != null);
        // 150 = 60 + 60 + 30, the seconds of rows 20, 21 and 22 after row 19 ends the run. The
        // lift id and a confidence of 100 are checked as they were sent.
        Dictionary wait = (Dictionary) WaitTimeApi.INSTANCE.waitTimeData.get("wait_time");
        assertEquals("summit-quad", wait.getString("lift_id"));
        assertEquals(150, wait.getInt("duration"));
        assertEquals(100, wait.getInt("confidence"));
        until("accepted by the wait-time service", () -> WaitTimeApi.INSTANCE.waitTimeData == null);
        for (int i = 23; i < DAY.size(); i++)
            fix(DAY.get(i));

        // A second click stops tracking: no active modes, the run-log flag off, the service
        // stopped and the Start shortcut back.
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        Launch.settle();
        assertEquals(0, GpsTracker.getInstance().activeModes);
        assertFalse(AppPrefs.getBoolean("runLogEnabled"));
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        until("Start Tracking shortcut", () -> shortcuts().contains("Start Tracking"));
        // Today's file has to hold every fix, all 62 rows.
        String name = TrackLogStore.fileNameFor(new Date());
        assertTrue(new File(TappedApp.filesDir, name).exists());
        assertEquals(DAY.size(), TrackLogStore.loadLog(name).items.size());
    }

    /** Writes a day's track file, as tracking saves it, ending at the given date. */
    static String writeDay(Date end) {
        DictionaryList points = new DictionaryList();
        // Starts one hour before end, in the 2001-based seconds TrackPoint uses. Each row first
        // adds its own seconds, so the last point lands 920 s later, which is 2680 s before end.
        double seconds = end.getTime() / 1000.0 - 978307200 - 3600;
        for (double[] point : DAY) {
            seconds += point[3];
            points.add(new TrackPoint(ByteBuffer.allocate(48).putDouble(seconds).putDouble(point[0]).putDouble(point[1])
                    .putDouble(point[2]).putDouble(5).putDouble(5).array()));
        }
        String name = TrackLogStore.fileNameFor(end);
        AppUtils.writeToFile(points, name);
        return name;
    }

    static String readShared(Intent chooser) throws Exception {
        // The chooser wraps the send intent. The last segment of its stream URI names the exported
        // file in the cache directory.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return new String(Files.readAllBytes(new File(TappedApp.appContext.getCacheDir(), uri.getLastPathSegment()).toPath()), "UTF-8");
    }

    @Test
    public void tracksListTheDaysRunsAndExportTheDay() throws Exception {
        AppPrefs.prefs.edit().remove("cloudFirstRun").commit(); // where logs are kept is not chosen yet
        TabViewController activity = Launch.app();
        String today = writeDay(new Date());
        int season = TappedApp.resort.lastYear;
        // Season labels join two years with an en dash. With lastYear Y, thisSeason is Y–Y+1 and
        // lastSeason is Y−1–Y, the season that holds February 10 of Y.
        String thisSeason = season + "–" + (season + 1), lastSeason = (season - 1) + "–" + season;
        writeDay(new GregorianCalendar(season, Calendar.FEBRUARY, 10, 12, 0).getTime()); // last season
        tile(activity, "My Tracks");
        // With no storage chosen yet, Tracks first asks about Google Drive; the negative button
        // keeps logs on the device.
        assertEquals("Save Track Logs to Google Drive?", title(alert()));
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Keep on Device
        Launch.settle();
        until("today listed", () -> row(top(activity).getView(), "Today") != null);
        View row = row(top(activity).getView(), "Today");
        // The row totals both runs of the file that writeDay wrote for today.
        assertEquals("[Today:  2 runs, Vertical: 3576 ft\nDistance: 2.1 mi, 2D, 3D]", texts(row).toString());

        tap(row.findViewById(R.id.cellImageAccessory));
        LogDetailController detail = (LogDetailController) top(activity);
        List<String> texts = texts(detail.getView());
        // Counting from the totals line, runs+2 is the first run, down 1969 ft. runs+3 names the
        // lift the second run came from and gives its time: 19 steps of 5 s, 95 s, shown as 1 min
        // 35 sec.
        int runs = texts.indexOf("Vertical: 3576 ft; Surface: 2.1 mi");
        assertTrue(texts.toString(), texts.get(runs + 2).matches("1 \\(.+\\)  1969 ft"));
        assertEquals("From Summit Quad\n1 min 35 sec", texts.get(runs + 3));
        tap(detail.getView(), "Email as KML");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.google-earth.kml+xml", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        String kml = readShared(chooser);
        // Splitting on a tag yields one more piece than there are tags, so length − 1 counts the
        // tags: one Placemark per run.
        assertEquals(2, kml.split("<Placemark").length - 1);
        assertTrue(kml.contains("-71.998000,44.508000,1000 ")); // longitude, latitude, altitude
        tap(detail.getView(), "Email as GPX");
        String gpx = readShared(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, gpx.split("<trk>").length - 1);
        // The alert is dismissed so that later alert() calls return a new alert rather than this
        // one.
        tap(detail.getView(), "View in Google Earth");
        assertEquals("Unable to Display Tracks", title(alert()));
        alert().dismiss();
        // The second run left out of the day.
        row(detail.getView(), "2 (").findViewById(R.id.checkButton).performClick();
        // Going back applies the unchecked run to the day's totals on the Tracks row.
        activity.onBackPressed();
        Launch.settle();
        assertEquals("[Today:  1 of 2 runs, Vertical: 1969 ft\nDistance: 1.2 mi, 2D, 3D]",
                texts(row(top(activity).getView(), "Today")).toString());

        // The day on the trail map: its run drawn in magenta, shared as an image.
        tap(row(top(activity).getView(), "Today").findViewById(R.id.button2d));
        // The 2D button opens the trail map with the day drawn. Points are mapped to layer
        // coordinates and sampled from the drawn bitmap.
        MapView map = ((MapScrollViewController) top(activity)).getMapView();
        Bitmap drawn = drawn(map);
        PointF first = TappedApp.resort.layerPoint(new LatLng(place(DAY.get(10)[0], DAY.get(10)[1])), 0);
        // Row 10 lies on the first run and has to be magenta, 0xffff00b3 in ARGB. Row 52 lies on
        // the second, unchecked run and must not be.
        assertEquals(0xffff00b3, pixel(map, drawn, first.x, first.y));
        PointF second = TappedApp.resort.layerPoint(new LatLng(place(DAY.get(52)[0], DAY.get(52)[1])), 0);
        assertNotEquals(0xffff00b3, pixel(map, drawn, second.x, second.y));
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Launch.settle();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text counts only the checked run.
        assertEquals("1 Runs (1969 ft).\n", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(TappedApp.appContext.getCacheDir(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment()).length() > 0);
        activity.onBackPressed();
        Launch.settle();

        // Last season's days; then today's day deleted.
        tap(top(activity).getView(), thisSeason);
        // Checking last season in the dialog switches the list to that season's days, so Today
        // drops out. The same steps with this season's box bring it back.
        DialogFragment seasons = (DialogFragment) activity.fragmentManager.findFragmentByTag("dialog");
        tap(((View) find(seasons.getView(), lastSeason).getParent()).findViewById(R.id.checkBox));
        seasons.dismiss();
        until("last season listed", () -> row(top(activity).getView(), "Feb 10 " + season) != null);
        assertNull(row(top(activity).getView(), "Today"));
        tap(top(activity).getView(), lastSeason);
        seasons = (DialogFragment) activity.fragmentManager.findFragmentByTag("dialog");
        tap(((View) find(seasons.getView(), thisSeason).getParent()).findViewById(R.id.checkBox));
        seasons.dismiss();
        until("this season listed", () -> row(top(activity).getView(), "Today") != null);
        ((TrackViewController) top(activity)).removeItemAt(new IndexPath(1, 1)); // a swipe on the row
        // Removal asks for confirmation first; the positive button deletes today's file.
        Launch.settle();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("today deleted", () -> row(top(activity).getView(), "Today") == null);
        assertFalse(new File(TappedApp.filesDir, today).exists());
    }

    @Test
    public void aWinterSeasonCountsTheDayTheClocksGoForward() {
        Launch.app(); // in the resort's zone, America/New_York, which springs forward in March
        ResortMap resort = TappedApp.resort;
        resort.applySeason(false); // November to April
        ZoneId zone = ZoneId.systemDefault();
        // seasonDays has to equal the number of calendar days between the local start and end
        // dates, so the 23-hour spring-forward day still counts as one day.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.ofInstant(resort.seasonStart.toInstant(), zone),
                LocalDate.ofInstant(resort.seasonEnd.toInstant(), zone)), resort.seasonDays);
    }

    @Test
    public void theDayOpensIn3DWhereADragPansTheCamera() {
        AppPrefs.putBoolean("cloudFirstRun", true); // logs kept on the device
        TabViewController activity = Launch.app();
        writeDay(new Date());
        tile(activity, "My Tracks");
        until("today listed", () -> row(top(activity).getView(), "Today") != null);
        tap(row(top(activity).getView(), "Today").findViewById(R.id.button3d));
        OwnerFragment view = (OwnerFragment) top(activity);
        // Opening 3D has to have written the terrain base image to outputDir.
        assertTrue(new File(OwnerFragment.outputDir, "TerrainBase.jpg").length() > 0);
        MapCameraController camera = (MapCameraController) view.sceneView.getScene().children.get(0);
        DragGesture drag = new DragGesture();
        // A drag of (10, 20) has to move the camera by (0.1, −0.2): a factor of 0.01, with the
        // vertical axis flipped.
        drag.delta.set(10, 20, 0);
        camera.system.dragRecognizer.deliver(drag);
        assertEquals(0.1f, camera.offsetX, 1e-6f);
        assertEquals(-0.2f, camera.offsetY, 1e-6f);
    }

    @Test
    public void lowBatterySuspendsTrackingAndGpsOffOrBatterySaverRefuseIt() {
        AppPrefs.prefs.edit().putString("pref_stoplogs", "2").commit(); // Settings: stop below 20%
        TabViewController activity = openMap();
        gps = activity.getSystemService(LocationManager.class);
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        Launch.settle();
        // Level 15 on a scale of 100 is 15%, below the 20% limit, so tracking is suspended.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Launch.settle();
        AlertDialog suspended = alert(activity, "TrackingAlert");
        assertTrue(title(alert()).startsWith("Tracking was suspended at "));
        assertTrue(shadowOf(suspended).getMessage().toString().startsWith("Battery level is below 20%."));
        assertEquals(View.GONE, suspended.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility()); // no Resume
        // Suspended rather than stopped: the modes are off but runLogEnabled stays set, and the
        // shortcut offers Resume.
        assertEquals(0, GpsTracker.getInstance().activeModes);
        assertTrue(AppPrefs.getBoolean("runLogEnabled"));
        until("Resume Tracking shortcut", () -> shortcuts().contains("Resume Tracking"));
        suspended.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Stop
        Launch.settle();
        assertFalse(AppPrefs.getBoolean("runLogEnabled"));
        // After Stop the shortcuts are exactly Start Tracking and Check for Update, in that order.
        until("Start Tracking shortcut", () -> shortcuts().equals(List.of("Start Tracking", "Check for Update")));

        // With GPS off, starting is refused, and the alert's positive button opens the location
        // settings.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        Launch.settle();
        assertEquals(0, GpsTracker.getInstance().activeModes);
        alert(activity, "GPSAlert").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launch.settle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS back on but Battery Saver on, starting is refused with its own alert.
        shadowOf(activity.getSystemService(android.os.PowerManager.class)).setIsPowerSaveMode(true);
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        Launch.settle();
        assertEquals(0, GpsTracker.getInstance().activeModes);
        assertEquals("Battery Saver is On", title(alert(activity, "GPSAlert")));
    }

    @Test
    public void trackingGoesOnAfterARestartWithTodaysTrack() throws Exception {
        // The app was stopped while tracking, with storage kept on the device.
        AppPrefs.putBoolean("runLogEnabled", true);
        AppPrefs.putBoolean("cloudFirstRun", true);
        String today = writeDay(new Date());
        TabViewController activity = openMap();
        gps = activity.getSystemService(LocationManager.class);
        // Two seconds of looper time let delayed start-up work run. Four active modes then show
        // that tracking resumed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Launch.settle();
        assertEquals(4, GpsTracker.getInstance().activeModes);
        assertEquals("Tracking is Active", title(alert()));
        startedService();
        fix(new double[] {44.4950, -71.9950, 450, 30});
        // Today's 62 stored rows are loaded back into the track path, plus the new fix: 63.
        assertEquals(DAY.size() + 1, GpsTracker.getInstance().trackPath.items.size());
        // Stopped from the Tracks screen's switch.
        tab(activity, 0);
        tile(activity, "My Tracks");
        // The Tracks row's switch shows tracking as on. Clicking it stops tracking and saves all
        // 63 points to today's file.
        CompoundButton tracking = row(top(activity).getView(), "Tracking").findViewById(R.id.switchButton);
        assertTrue(tracking.isChecked());
        tracking.performClick();
        Launch.settle();
        assertEquals(0, GpsTracker.getInstance().activeModes);
        assertEquals(DAY.size() + 1, TrackLogStore.loadLog(today).items.size());
        activity.onBackPressed();
        Launch.settle();
    }
}
