package com.welriria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TimePicker;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welriria.activity.TabViewController;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.DateUtil;
import app.lifts.DriveSyncManager;
import app.lifts.GpsTracker;
import app.lifts.LocalSyncClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 13: the settings screens, reached from the options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SettingsTest extends Launch {
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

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
        pick(1);
        assertNotNull(find(main, "Units:  Metric"));

        tap(main, "Tracking");
        View track = top(activity).getView();
        tap(track, "Stop Tracking");
        pick(3);
        assertNotNull(texts(track).toString(), find(track, "30%"));
        assertNotNull(find(track, "Strava"));
        back(activity);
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
        spinner.setMinute(1);
        assertEquals(5, spinner.getMinute());
        spinner.setMinute(4);
        assertEquals(5, spinner.getMinute());
        spinner.setHour(1);
        spinner.setMinute(6);
        assertEquals(10, spinner.getMinute());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(70 * 60000L, AppPrefs.getRefreshInterval("pref_refreshLifts"));
        assertNotNull(find(refresh, "1 hr 10 min"));
        tap(refresh, "Reset to Defaults");
        assertNull(find(refresh, "1 hr 10 min"));
        back(activity);

        back(activity);
        assertTrue("units apply once Settings closes", DateUtil.useMetric);

        // Drive chosen and the app left, then the device chosen on the same Tracking page: the logs go back to the
        // device. (Here, as preferences written through a screen reach AppPrefs only in a class's first test.)
        ActivityController<TabViewController> app = Launch.start(null);
        activity = app.get();
        tap(openSettings(activity), "Tracking");
        track = top(activity).getView();
        tap(track, "Track Storage");
        pick(1); // Google Drive
        app.pause().stop();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount("skier@example.com")));
        ShadowLooper.idleMainLooper();
        assertTrue(TappedApp.dataSource instanceof DriveSyncManager);
        app.restart().resume();
        tap(track, "Track Storage");
        pick(0); // on this device
        back(activity);
        assertTrue(TappedApp.dataSource instanceof LocalSyncClient);
    }
}
