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
import android.net.Uri;

import com.welriria.activity.TabViewController;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.GpsTracker;
import app.lifts.StravaUploader;
import app.main.AlertDialogFragment;
import app.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 26 (with the update check of job 28): links and shortcuts that open the app. Without a configuration, as
 * before the first one arrives: once it is held, the expired page stops a resume before its links.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends Launch {
    static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    ActivityController<TabViewController> controller;
    TabViewController activity;

    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** Opens the app from a link, on a device with GPS whose permissions were never asked for. */
    void open(String uri) {
        TappedApp.hasGps = true;
        for (String permission : BaseActivity.permissions) {
            AppPrefs.remove2(permission);
        }
        controller = Robolectric.buildActivity(TabViewController.class, link(uri)).setup();
        Launch.settle();
        activity = controller.get();
    }

    /** A link that the running app receives. */
    void follow(String uri) {
        controller.pause().newIntent(link(uri)).resume();
        Launch.settle();
    }

    AlertDialog alert(String tag) {
        AlertDialogFragment alert = (AlertDialogFragment) activity.fragmentManager.findFragmentByTag(tag);
        return alert == null ? null : (AlertDialog) alert.getDialog();
    }

    static String title(AlertDialog alert) {
        return shadowOf(alert).getTitle().toString();
    }

    void answer(boolean grant) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(LOCATION, asked);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(0, asked, grant ? new int[]{0, 0} : new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
    }

    static List<String> shortcuts() {
        List<String> links = new ArrayList<>();
        for (ShortcutInfo shortcut : TappedApp.appContext.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            links.add(shortcut.getIntent().getDataString());
        }
        return links;
    }

    @Test
    public void trackingShortcutsAskForLocationThenStartAndStop() {
        open("skiresort://shortcut/start_tracking");
        // No location permission yet: the explanation, then the system's request.
        AlertDialog explain = alert("PermissionAlert");
        assertEquals("Location Access", title(explain));
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        answer(true);
        // Tracking starts a second after the grant.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue((GpsTracker.getInstance().activeModes & 4) != 0);
        assertNotNull(alert("TrackingAlert"));
        ShadowLooper.idleMainLooper();
        assertTrue(shortcuts().contains("skiresort://shortcut/stop_tracking"));
        assertTrue(shortcuts().contains("skiresort://shortcut/update"));

        follow("skiresort://shortcut/stop_tracking");
        assertEquals(0, GpsTracker.getInstance().activeModes & 4);
        assertNull(alert("TrackingAlert"));
        assertTrue(shortcuts().contains("skiresort://shortcut/start_tracking"));
    }

    @Test
    public void deniedLocationLeadsToTheSettings() {
        open("skiresort://shortcut/start_tracking");
        alert("PermissionAlert").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        answer(false);
        assertEquals(0, GpsTracker.getInstance().activeModes & 4);

        // Denied once, the system asks no more: the app offers its settings page instead.
        follow("skiresort://shortcut/start_tracking");
        AlertDialog denied = alert("PermissionAlert");
        assertEquals("Location Unavailable", title(denied));
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void updateShortcutAndLeaderboardAndStravaLinks() {
        // The store stand-in has no update: the check that the user asked for says so.
        open("skiresort://shortcut/update");
        assertEquals("No Update Available", title(alert("WarnAlert")));
        long next = AppPrefs.getDate("versionCheckDate").getTime() - System.currentTimeMillis();
        assertTrue(Math.abs(next - 4 * 3600000L) < 60000);

        // A group invitation needs an account first.
        follow("skiresort://leaderboard/?user_group_id=4&user_group_membership_id=9");
        assertEquals("Join a Group", title(alert("SignInAlert")));
        assertEquals("Sign In", alert("SignInAlert").getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Strava's redirect carries the code that is exchanged for a token, which is kept.
        follow("skiresort://slopeapps.example/strava?state=&code=7c1a9e&scope=activity:write");
        String token = StravaUploader.getInstance().tokenData.getString("access_token");
        assertNotNull(token);
        assertTrue(AppPrefs.getString("stravaData").contains(token));
    }
}
