/*
 * Opens the app through skiresort links and the shortcuts it publishes, checking the location
 * permission prompts, tracking start and stop, and the update check asked for by the user. The
 * class runs without a configuration, set once in noConfiguration, so no expired page intercepts
 * the links. open marks the device as having GPS and clears the stored permission flags before
 * starting the activity with the link, so each test begins at the first permission request.
 * shortcuts lists the data URIs of the dynamic shortcuts, which shows which tracking shortcut is
 * offered.
 */
package com.welriria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.welriria.activity.TabViewController;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.GpsTracker;
import app.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Links and shortcuts that open the app, the update check among them. Without a configuration, as
 * before the first one arrives: once it is held, the expired page stops a resume before its links.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends Launch {
    /**
     * The permissions the system request must ask for, compared in order with what answer reports.
     */
    static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    ActivityController<TabViewController> controller;
    TabViewController activity;

    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    /** Opens the app from a link, on a device with GPS whose permissions were never asked for. */
    void open(String uri) {
        TappedApp.hasGps = true;
        for (String permission : BaseActivity.permissions) {
            // AppPrefs keeps an entry per permission name; removing each one makes the app treat
            // the permission as never requested and show its explanation first.
            AppPrefs.remove(permission);
        }
        controller = start(uri);
        activity = controller.get();
    }

    static List<String> shortcuts() {
        List<String> links = new ArrayList<>();
        // Only dynamic shortcuts are read; each one's intent data is the link it opens.
        for (ShortcutInfo shortcut : TappedApp.appContext.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            links.add(shortcut.getIntent().getDataString());
        }
        return links;
    }

    @Test
    public void trackingShortcutsAskForLocationThenStartAndStop() {
        open("skiresort://shortcut/start_tracking");
        // No location permission yet: the explanation, then the system's request.
        AlertDialog explain = alert(activity, "PermissionAlert");
        assertEquals("Location Access", title(explain));
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // answer returns the permissions of the pending request and grants them here; the denial
        // test passes false instead.
        assertArrayEquals(LOCATION, answer(activity, true));
        // Tracking starts a second after the grant.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Bit 4 of activeModes is set once tracking runs, and the stop link clears it again.
        assertTrue((GpsTracker.getInstance().activeModes & 4) != 0);
        assertNotNull(alert(activity, "TrackingAlert"));
        // The shortcuts are published on a background thread.
        until("stop shortcut", () -> shortcuts().contains("skiresort://shortcut/stop_tracking"));
        assertTrue(shortcuts().contains("skiresort://shortcut/update"));

        // The link goes to the running activity rather than a fresh start, so the tracking state
        // from above carries over.
        openLink(controller, "skiresort://shortcut/stop_tracking");
        assertEquals(0, GpsTracker.getInstance().activeModes & 4);
        assertNull(alert(activity, "TrackingAlert"));
        until("start shortcut", () -> shortcuts().contains("skiresort://shortcut/start_tracking"));
    }

    @Test
    public void deniedLocationLeadsToTheSettings() {
        open("skiresort://shortcut/start_tracking");
        alert(activity, "PermissionAlert").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(LOCATION, answer(activity, false));
        assertEquals(0, GpsTracker.getInstance().activeModes & 4);

        // Denied once, the system asks no more: the app offers its settings page instead.
        openLink(controller, "skiresort://shortcut/start_tracking");
        AlertDialog denied = alert(activity, "PermissionAlert");
        assertEquals("Location Unavailable", title(denied));
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void updateShortcutChecksTheStoreAndSaysNoUpdateIsAvailable() {
        // The store stand-in has no update: the check that the user asked for says so.
        open("skiresort://shortcut/update");
        assertEquals("No Update Available", title(alert(activity, "WarnAlert")));
        // The next automatic check is set about four hours ahead: 4 * 3600000 ms is 14,400,000 ms,
        // with one minute allowed for the time the test takes.
        long next = AppPrefs.getDate("versionCheckDate").getTime() - System.currentTimeMillis();
        assertTrue(Math.abs(next - 4 * 3600000L) < 60000);
    }
}
