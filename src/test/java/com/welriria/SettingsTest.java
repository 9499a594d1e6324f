/*
 * Drives the Settings screens of a freshly launched app by tapping rows and choosing dialog
 * entries, then checks both the labels shown and the values stored in AppPrefs, GpsTracker and
 * AppUtils. The one test walks Units, Tracking and Refresh Intervals in turn. Each sub-screen is
 * closed with back before the next row of the main list is tapped. The last back leaves Settings
 * itself, which is when the units setting takes effect.
 */
package com.welriria;

import static org.junit.Assert.*;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.TimePicker;

import com.welriria.activity.TabViewController;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.GpsTracker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screens, reached from the options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SettingsTest extends Launch {
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    /**
     * Pops the top screen and then runs the main looper's pending tasks, so work posted by the pop
     * is done before the next assertion reads the screen or the stored settings.
     */
    static void back(TabViewController activity) {
        activity.fragmentManager.popBackStackImmediate();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsStoreUnitsTrackingAndRefreshIntervals() {
        TabViewController activity = Launch.app();
        View main = openSettings(activity);
        assertTrue(texts(main).toString(), texts(main).contains("Profile & Account:  not signed in"));

        tap(main, "Units");
        // Entry 1 of the Units choice is metric. The label changes at once, but AppUtils.useMetric
        // is checked only after Settings closes.
        pick(1);
        assertNotNull(find(main, "Units:  Metric"));

        tap(main, "Tracking");
        View track = top(activity).getView();
        tap(track, "Stop Tracking");
        pick(3);
        assertNotNull(texts(track).toString(), find(track, "30%"));
        assertNotNull(find(track, "Strava"));
        back(activity);
        // Entry 3 of Stop Tracking shows as 30% and, once back from Tracking, sets minBatteryLevel
        // to 0.3.
        assertEquals(0.3f, GpsTracker.getInstance().minBatteryLevel, 1e-6);

        tap(main, "Refresh Intervals");
        View refresh = top(activity).getView();
        assertNull("pages the app lacks have no interval", find(refresh, "Parking"));
        assertNotNull(find(refresh, "Events"));
        tap(refresh, "Lifts");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        TimePicker spinner = picker.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        // The minutes move in steps of five, and 0:00 becomes 0:05.
        spinner.setHour(0);
        // Minutes off the five-minute steps read back rounded up: minute 1 and minute 4 at hour 0
        // both give 5, and minute 6 at hour 1 gives 10.
        spinner.setMinute(1);
        assertEquals(5, spinner.getMinute());
        spinner.setMinute(4);
        assertEquals(5, spinner.getMinute());
        spinner.setHour(1);
        spinner.setMinute(6);
        assertEquals(10, spinner.getMinute());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // 1 hr 10 min is 70 × 60,000 = 4,200,000 ms. The row shows that label until Reset to
        // Defaults removes it.
        assertEquals(70 * 60000L, AppPrefs.getRefreshInterval("pref_refreshLifts"));
        assertNotNull(find(refresh, "1 hr 10 min"));
        tap(refresh, "Reset to Defaults");
        assertNull(find(refresh, "1 hr 10 min"));
        back(activity);

        // This second back leaves Settings itself.
        back(activity);
        assertTrue("units apply once Settings closes", AppUtils.useMetric);
    }
}
