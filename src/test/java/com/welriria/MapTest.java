/*
 * Drives the trail map and village map screens under Robolectric with native graphics, so the map
 * really renders and its pixels can be sampled at map-image points. The static helpers turn an
 * image point into a view point for a tap, sample a drawable's color and fetch the latest popup
 * window. Each test starts from the app launched through the inherited helpers. The location tests
 * feed fixes through the shadowed LocationManager and advance the main looper's clock to reach
 * locate-me's 30-second end. The tracker's activeModes field is then read directly to see which
 * modes are still running.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.ContactDetailController;
import com.welriria.apis.MapScrollViewController;
import com.welriria.apis.VillageScrollViewController;
import com.welriria.app.TappedApp;
import com.welriria.core.MapView;

import app.lifts.AppPrefs;
import app.lifts.GpsTracker;
import geo.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The trail map (tiles, trails and lifts by status, lift info, pan, a trail shown, locate me) and the
 * village map. Friends' callouts are tested with groups (GroupsTest), the day's track on the map with TrackingTest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w560dp-h900dp") // the whole 512-pixel map in view at its default scale
public class MapTest extends Launch {
    /**
     * Compared with getPixel results, so these are full ARGB ints with the alpha byte included;
     * CLOSED_TRAIL has the same value as CLOSED.
     */
    static final int CLOSED = 0xffc62828, ON_HOLD = 0xfff9a825; // Lifts.plist iconColors 0 and 2
    static final int TRAIL = 0xff1e88e5, CLOSED_TRAIL = 0xffc62828; // Trails.plist color and patternColor

    /**
     * Samples the pixel at (16, 16) of the drawable decoded from resources and uses it as the
     * plain color that an unmarked spot is expected to show. The drawable must be at least 17
     * pixels in each dimension, or getPixel throws.
     */
    static int color(int drawable) {
        return BitmapFactory.decodeResource(TappedApp.appContext.getResources(), drawable).getPixel(16, 16);
    }

    /** A finger's tap at a point of the map image. */
    static void tap(MapView map, float x, float y) {
        // Maps image coordinates to view coordinates, so the tap lands on the same map spot
        // whatever the current scale and scroll.
        PointF point = map.imageToViewPoint(x, y);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, with no move between them, form a single
        // tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // Runs main-looper tasks posted up to 400 ms ahead, so that any reaction delayed after the
        // up event has happened before the test asserts.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Launch.settle();
    }

    static PopupWindow popup() {
        // This is how the map button's panel and the village tag panel are reached: each is the
        // popup window that opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void trailMapDrawsTrailsAndLiftsByStatusAndShowsALiftsInfo() {
        TabViewController activity = Launch.app();
        MapView map = ((MapScrollViewController) tab(activity, 1)).getMapView();
        // One map: no map selector bar.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.bottomPanel).getVisibility());
        Bitmap drawn = drawn(map);
        // At (400, 10) the base image must show, so no lift or trail mark covers that spot. Each
        // point below checks one status-dependent mark against its expected color.
        assertEquals(color(R.drawable.trailmap_1), pixel(map, drawn, 400, 10));
        assertEquals(CLOSED, pixel(map, drawn, 235, 437)); // Learning Carpet
        assertEquals(ON_HOLD, pixel(map, drawn, 85, 341)); // Ridge Triple
        assertEquals(color(R.drawable.trailmap_2), pixel(map, drawn, 171, 427)); // Summit Quad, open: no mark
        assertEquals(TRAIL, pixel(map, drawn, 330, 200)); // Lazy Fox, open and groomed
        assertEquals(color(R.drawable.trailmap_0), pixel(map, drawn, 110, 250)); // Hawk Chute, open, not groomed
        assertEquals(CLOSED_TRAIL, pixel(map, drawn, 300, 70)); // Summit Loop, closed

        // The map panel turns closed lifts and groomed trails off.
        activity.findViewById(R.id.mapButton).performClick();
        // Both switches are clicked in the same open panel before it is dismissed. Afterwards only
        // the showClosedLifts preference is checked in storage; the groomed switch is judged by
        // the redrawn pixels.
        popup().getContentView().findViewById(R.id.liftsSwitch).performClick();
        popup().getContentView().findViewById(R.id.groomedSwitch).performClick();
        popup().dismiss();
        assertFalse(AppPrefs.getBoolean("showClosedLifts"));
        // After the redraw, the closed lift shows the base color and the groomed trail loses its
        // blue. The closed trail keeps its color, because only groomed trails were switched off.
        drawn = drawn(map);
        assertEquals(color(R.drawable.trailmap_2), pixel(map, drawn, 235, 437));
        assertNotEquals(TRAIL, pixel(map, drawn, 330, 200));
        assertEquals(CLOSED_TRAIL, pixel(map, drawn, 300, 70));

        // The tap point lies on the lift line. The dialog's title and its hours text show which
        // lift the tap picked.
        tap(map, 235, 256); // on the Summit Quad line
        AlertDialog info = alert();
        assertEquals("Summit Quad", title(info));
        assertTrue(texts(info.getWindow().getDecorView()).contains("8:30 AM - 4:00 PM"));
        info.dismiss();

        // A finger's pan; the map opened again shows the same place.
        float before = map.getScrollPosition().x;
        // A drag from x 300 to x 180 in four 30-pixel moves, 20 ms apart, ending with an up at the
        // last point. That 120-pixel travel is a drag, not a tap, so the scroll position must
        // change.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        for (int i = 1; i <= 4; i++)
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 300 - i * 30, 400, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 180, 400, 0));
        float panned = map.getScrollPosition().x;
        assertNotEquals(before, panned, 0.01f);
        // Leaving for tab 0 and coming back to tab 1 checks that the scroll position survives the
        // map being hidden and shown again, to within 0.001 pixel.
        tab(activity, 0);
        assertEquals(panned, ((MapScrollViewController) tab(activity, 1)).getMapView().getScrollPosition().x, 0.001f);

        // A trail from the Trails page is shown on the map as an outline.
        tab(activity, 0);
        // Opening a trail from the Trails list puts a map controller on top, so the map is looked
        // up again from top() rather than from the tab.
        tile(activity, "Trails");
        tap(top(activity).getView(), "Lazy Fox");
        map = ((MapScrollViewController) top(activity)).getMapView();
        drawn = drawn(map);
        // The midpoint of the path must still show the base image, while 9 view pixels to its
        // right is magenta. So the trail is drawn as an outline around the path and not as a
        // filled stroke along it.
        PointF middle = map.imageToViewPoint(315, 145); // between two points of its path
        assertEquals(color(R.drawable.trailmap_1), drawn.getPixel((int) middle.x, (int) middle.y));
        assertEquals(Color.MAGENTA, drawn.getPixel((int) middle.x + 9, (int) middle.y));
    }

    @Test
    public void locateMeWarnsOffTheMapThenMarksTheFixAndStopsAfter30Seconds() {
        TabViewController activity = openMap();
        LocationManager gps = activity.getSystemService(LocationManager.class);
        MapView map = ((MapScrollViewController) top(activity)).getMapView();
        shadowOf(activity).clickMenuItem(R.id.menu_locateMe);
        Launch.settle();
        startedService();

        // Latitude 45.0 lies outside the map area, unlike the later fix at 44.505 with the same
        // longitude. This fix carries an elapsed time of 1 s and the later one 3 s, so the second
        // is the newer.
        Location off = place(45.0, -72.005);
        off.setAccuracy(5);
        off.setElapsedRealtimeNanos(1_000_000_000L);
        shadowOf(gps).simulateLocation(off);
        Launch.settle();
        AlertDialog outside = alert(activity, "BoundsAlert");
        assertEquals(activity.getString(R.string.outsideMapArea), title(outside));
        // The alert's message shows five decimals, while the maps query built from the same fix
        // below uses six.
        assertEquals("Latitude: 45.00000\nLongitude: -72.00500", String.valueOf(shadowOf(outside).getMessage()));
        Locale.setDefault(Locale.GERMANY); // a comma for the decimal point; the search query keeps points
        outside.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Map
        Launch.settle();
        // The Map button hands the coordinates to a maps search URL. Under the German locale the
        // query must still use points, which shows it is formatted independently of the locale.
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.google.com/maps/search/?api=1&query=45.000000,-72.005000", maps.getDataString());

        Location on = place(44.505, -72.005);
        on.setAccuracy(5);
        on.setElapsedRealtimeNanos(3_000_000_000L);
        shadowOf(gps).simulateLocation(on);
        Launch.settle();
        // Once an in-area fix arrives, the bounds alert is gone. The indicator drawable's color
        // must then sit at the fix's layer point on layer 0.
        assertNull(activity.fragmentManager.findFragmentByTag("BoundsAlert"));
        PointF point = TappedApp.resort.layerPoint(new LatLng(on), 0);
        assertEquals(color(R.drawable.indicator), pixel(map, drawn(map), point.x, point.y));

        // Advancing the main looper's clock by 30 s reaches the end of locate-me without tracking.
        // activeModes drops to 0 and the location service is the next one stopped.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(0, GpsTracker.getInstance().activeModes);
        assertEquals("com.welriria.app.LocationService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void locateEndedWhileTrackingLeavesTheCompassOnlyUntilTrackingStops() {
        TabViewController activity = openMap();
        // Sensor listeners registered with the shadow show whether the tracker's compass is
        // running.
        ShadowSensorManager sensors = shadowOf(activity.getSystemService(SensorManager.class));
        // Tracking starts before locate-me, so locate-me's timeout ends while tracking still runs.
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        shadowOf(activity).clickMenuItem(R.id.menu_locateMe);
        Launch.settle();
        assertTrue(sensors.hasListener(GpsTracker.getInstance()));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS); // locate ends, tracking goes on
        // With only tracking left, activeModes is 4. Once tracking is stopped it is 0 and the
        // tracker's sensor listener is removed.
        assertEquals(4, GpsTracker.getInstance().activeModes);
        shadowOf(activity).clickMenuItem(R.id.menu_tracking);
        Launch.settle();
        assertEquals(0, GpsTracker.getInstance().activeModes);
        assertFalse(sensors.hasListener(GpsTracker.getInstance()));
    }

    @Test
    public void villageMapShowsContactCalloutsFilteredByTag() {
        TabViewController activity = Launch.app();
        tile(activity, "Village Map");
        MapView map = ((VillageScrollViewController) top(activity)).getMapView();
        // The tag panel opens on the first visit of the day.
        assertEquals("[All, None, Dining, Rentals, Services]",
                texts(popup().getContentView()).subList(0, 5).toString());
        // With only Rentals selected, Summit Grill's callout is filtered out. The tap at its spot
        // therefore opens nothing and the village map stays on top.
        find(popup().getContentView(), "Rentals").performClick();
        popup().dismiss();
        // The drawn bitmap is not checked here; the map is drawn before each tap at the callout
        // spot.
        drawn(map);
        tap(map, 300, 70); // where Summit Grill is pointed at
        assertTrue(top(activity) instanceof VillageScrollViewController);

        // The map button reopens the tag panel. Adding Dining makes the same tap open Summit
        // Grill's contact details.
        activity.findViewById(R.id.mapButton).performClick();
        find(popup().getContentView(), "Dining").performClick();
        popup().dismiss();
        drawn(map);
        tap(map, 300, 70);
        assertTrue(top(activity) instanceof ContactDetailController);
        assertTrue(texts(top(activity).getView()).contains("Summit Grill"));
    }
}
