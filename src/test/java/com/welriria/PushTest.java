/*
 * Tests the app's push features under Robolectric. Each test starts the activity with Launch.app()
 * and allows notifications. It then drives the app with sent messages, delivered pushes, topic
 * switches, simulated locations and broadcasts, and reads the results from views, from static
 * RegionManager fields and from the Pushwoosh tag preferences. The static fields outlive a test in
 * the shared JVM, so newProcess resets them before every test. The last test calls the bundled
 * library classes directly, with no UI.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.widget.CompoundButton;

import com.google.android.gms.tasks.Tasks;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.GmsRpc;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.x0.b_2;
import com.pushwoosh.x0.c_2;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.PushViewController;
import com.welriria.apis.WebViewController;
import com.welriria.app.RegionManager$RegionReceiver;
import com.welriria.app.TappedApp;

import app.callbacks.TaskCallbackAdapter;
import app.identity.DataCollectionConfig;
import app.identity.InstanceToken;
import app.lifts.AppPrefs;
import app.lifts.PushwooshManager;
import app.lifts.RegionManager;
import app.lifts.RemoteDataCache;
import app.versioning.DelegatingWrapper;
import app.versioning.LibraryVersion;
import app.versioning.LibraryVersionRegistry;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * Push registration, topics and history, pushes as alerts and silent pushes; the resort's geofences.
 * The library parts carried in the app (Firebase, Play services, Pushwoosh code).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Launch {
    /** A push tapped in the notification shade is read on resume, which the expiry check stops once configured. */
    @BeforeClass
    public static void noConfiguration() {
        // Being static and annotated @BeforeClass, this runs once, before the first test's
        // newProcess and Launch.app call.
        Launch.withoutConfiguration();
    }

    /**
     * Each test starts the app anew: its push and region state begin afresh, as in a new process, and the topic near
     * the resort is on, as after installing (the app's preferences, held by a static, outlive a test).
     */
    @Before
    public void newProcess() {
        // Static fields survive from one test to the next in the same JVM, so the manager an
        // earlier test created is dropped here rather than reused.
        PushwooshManager.instance = null;
        // Starting false lets the geofence test show that fences are added only once the location
        // permission result arrives.
        RegionManager.geofencesAdded = false;
        // Zero is neither of the values the moves produce (1 near, 2 away), so a stale region from
        // an earlier test cannot satisfy the geofence assertions.
        RegionManager.regionState = RegionManager.lastRegion = 0;
        // The geofence test turns this topic off and checks that it stays false, so without this
        // reset the near switch would start unchecked in any later test.
        AppPrefs.putBoolean("localPushEnabled", true);
    }

    /**
     * The tag defaults are checked first: snow_report and events are on (1), and basedistance is 0
     * because no location has been simulated yet. A message is then sent and followed into the
     * Messages page, and finally one topic switch is turned off.
     */
    @Test
    public void registrationTopicsAndHistory() throws Exception {
        TabViewController activity = Launch.app();
        allowNotifications(activity);
        // The -1 default makes a tag that was never written fail the assertion instead of passing
        // as 0.
        assertEquals(1, tags().getInt("snow_report", -1));
        assertEquals(1, tags().getInt("events", -1));
        assertEquals(0, tags().getInt("basedistance", -1));

        // The resort sends a message; the Messages page lists it under Today.
        String message = "{\"request\":{\"auth\":\"quillfeather-push-messages\",\"application\":\"BH1027-PROD\",\"notifications\":"
                + "[{\"send_date\":\"now\",\"content\":{\"en\":\"Ten inches overnight\"},\"android_header\":\"Powder Day\","
                + "\"link\":\"https://www.quillfeather.example/snow\"}]}}";
        // The request goes through the app's own shared OkHttp client. try-with-resources closes
        // the Response, which OkHttp needs in order to release the connection.
        try (Response sent = RemoteDataCache.client.ok.newCall(new Request.Builder().url("https://api.pushwoosh.com/json/1.3/createMessage")
                .post(RequestBody.create(message, MediaType.get("application/json"))).build()).execute()) {
            assertTrue(sent.isSuccessful());
        }
        // Opening the Messages tile reloads the list, so the message just sent appears among the
        // flattened texts.
        tile(activity, "Messages");
        PushViewController push = (PushViewController) top(activity);
        List<String> shown = texts(push.getView());
        // In the flattened text list the section title comes just before the row's header, so the
        // entry at indexOf - 1 must read Today.
        assertEquals("Today", shown.get(shown.indexOf("Powder Day") - 1));
        assertTrue(shown.contains("Ten inches overnight"));
        // Tapping the row pushes a page whose "url" argument is the message's link.
        tap(push.getView(), "Powder Day");
        assertEquals("https://www.quillfeather.example/snow", top(activity).getArguments().getString("url"));
        // Going back and idling the looper lets the pop finish before the topics tab of the same
        // push page is searched.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        // Topics: a switch turned off is sent as the topic's tag 2 s later.
        CompoundButton events = topicSwitch(push, "Events and Specials");
        // This topic was reported as 1 at the start, so its switch starts checked.
        assertTrue(events.isChecked());
        events.performClick();
        // Idling 2100 ms, just past the 2 s delay, lets the delayed tag send run; with less time
        // the tag would still read 1.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(0, tags().getInt("events", -1));
        // Only the switched topic's tag changes; snow_report keeps its 1.
        assertEquals(1, tags().getInt("snow_report", -1));
    }

    /**
     * Delivers three pushes. In the foreground the push shows an alert. With the process marked as
     * cached it posts a notification instead, and that notification reopens the app. A silent push
     * shows no notification and changes the home banner tile.
     */
    @Test
    public void pushesShownAsAlertsAndSilentPushes() throws Exception {
        TabViewController activity = Launch.app();
        allowNotifications(activity);

        // In the foreground: an alert whose View opens the link.
        Pushwoosh.getInstance().deliver(new JSONObject().put("header", "Powder Day").put("title", "Ten inches overnight")
                .put("l", "https://www.quillfeather.example/snow"));
        // The alert shows "header: title", and "l" is the link that its positive button opens.
        ShadowLooper.idleMainLooper();
        assertEquals("Powder Day: Ten inches overnight", alertText());
        // The positive button opens the link as a WebViewController dialog fragment, found by its
        // "dialog" tag.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        WebViewController page = (WebViewController) activity.fragmentManager.findFragmentByTag("dialog");
        assertEquals("https://www.quillfeather.example/snow", page.getArguments().getString("url"));
        // Dismissing the page keeps it from covering the alerts that follow.
        page.dismiss();

        // In the background: a notification, which opens the app on the same alert.
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo();
        away.pid = Process.myPid();
        // With the only running process marked IMPORTANCE_CACHED, the app counts as being in the
        // background.
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of(away));
        Pushwoosh.getInstance().deliver(new JSONObject().put("header", "Lift Update").put("title", "Summit Quad is open"));
        List<Notification> posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification is posted for the background push.
        assertEquals(1, posted.size());
        // getSavedIntent returns the Intent held by the notification's PendingIntent, which is
        // what a tap would send.
        Intent opened = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Emptying the process list removes the cached marking before the app is reopened.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(List.of());
        // Building the activity with that Intent stands in for a tap on the notification.
        TabViewController reopened = Robolectric.buildActivity(TabViewController.class, opened).setup().get();
        assertEquals("Lift Update: Summit Quad is open", alertText());
        // The lift update carries no "l" link, and its alert shows no negative button.
        assertFalse(alert().getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        alert().dismiss();

        // Silent: a banner that becomes the home banner tile (a silent configuration is tested with ConfigurationTest).
        Pushwoosh.getInstance().deliver(new JSONObject().put("silent", true).put("l", "https://www.quillfeather.example/lines")
                .put("u", new JSONObject().put("dataType", -2).put("title", "Short Lines").put("message", "Five minutes at the summit")
                        .put("startDate", LocalDate.now().minusDays(1).toString()).put("endDate", LocalDate.now().plusDays(1).toString())));
        // The banner's start and end dates lie one day either side of today, so it is active when
        // delivered. dataType -2 and the text fields travel in the "u" object.
        ShadowLooper.idleMainLooper();
        List<String> home = texts(reopened.findViewById(R.id.homeView));
        // The home view of the reopened activity is read, since that activity is the one that
        // receives the banner.
        assertTrue(home.toString(), home.contains("Short Lines"));
        // The banner tile takes the place of the Season Passes tile.
        assertFalse(home.contains("Season Passes"));
        // The count is still one, the earlier notification, so the silent push posted none.
        assertEquals(1, shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    /**
     * A granted location permission adds the geofences. Simulated moves then set regionState,
     * lastRegion and the basedistance tag. The near topic switch overrides the tag, and a
     * geofencing error broadcast clears geofencesAdded.
     */
    @Test
    public void geofencesSetRegionStateAndBaseDistanceTag() throws Exception {
        TabViewController activity = Launch.app();
        allowNotifications(activity);
        // Allowing notifications alone does not add the fences.
        assertFalse(RegionManager.geofencesAdded);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The permission callback is called directly, as the system would call it after the
        // dialog, and the grant has already been recorded on the application shadow.
        activity.onRequestPermissionsResult(2, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(RegionManager.geofencesAdded);

        // The resort's configured coordinates serve as the base point for every move.
        double latitude = TappedApp.resort.config.getDouble("latitude");
        double longitude = TappedApp.resort.config.getDouble("longitude");
        moveTo(activity, latitude, longitude);
        // At the base point both the region and the last region read 1, and the tag reads 10.
        assertEquals(1, RegionManager.regionState);
        assertEquals(1, RegionManager.lastRegion);
        assertEquals(10, tags().getInt("basedistance", -1));

        // 5 km away: out of the base area, still near the resort.
        moveTo(activity, latitude + 0.045, longitude);
        assertEquals(1, RegionManager.regionState);
        // Only lastRegion changes (1 to 2); regionState and the tag stay the same.
        assertEquals(2, RegionManager.lastRegion);
        assertEquals(10, tags().getInt("basedistance", -1));

        // Far away: out of the region.
        moveTo(activity, latitude + 0.5, longitude);
        // Leaving the region sets regionState to 2 and the tag to 0.
        assertEquals(2, RegionManager.regionState);
        assertEquals(0, tags().getInt("basedistance", -1));

        // Back near the resort, where the topic "All topics while I'm near" is on; turned off, the tag goes to 0.
        moveTo(activity, latitude, longitude);
        // Returning to the base point restores 10 while the near topic is on.
        assertEquals(10, tags().getInt("basedistance", -1));
        tile(activity, "Messages");
        PushViewController push = (PushViewController) top(activity);
        CompoundButton near = topicSwitch(push, "All topics while I'm near");
        assertTrue(near.isChecked());
        near.performClick();
        // After the same 2 s delay as other topics, turning the switch off writes 0 and stores
        // localPushEnabled as false.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(0, tags().getInt("basedistance", -1));
        assertFalse(AppPrefs.getBoolean("localPushEnabled"));

        // An error from the geofencing service: the fences count as not added, so the next start adds them again.
        activity.sendBroadcast(new Intent(activity, RegionManager$RegionReceiver.class).putExtra("gms_error_code", 1000));
        ShadowLooper.idleMainLooper();
        assertFalse(RegionManager.geofencesAdded);
    }

    /** The library parts carried in the app, called as their library callers call them. */
    @Test
    public void libraryPartsDoWhatTheirCallersExpect() throws Exception {
        // Firebase's user agent: the registered library versions, then those added to the store later.
        Set<LibraryVersion> added = new LinkedHashSet<>(List.of(new LibraryVersion("kotlin", "1.9.0")));
        // LinkedHashSet keeps insertion order, so the registered libraries come first in the
        // expected string, in the order given. The store's entries follow, each written as
        // name/version and separated by spaces.
        LibraryVersionRegistry agent = new LibraryVersionRegistry(new LinkedHashSet<>(List.of(
                new LibraryVersion("fire-core", "20.4.2"), new LibraryVersion("fire-iid", "21.1.0"))), new DelegatingWrapper(added, 0));
        assertEquals("fire-core/20.4.2 fire-iid/21.1.0 kotlin/1.9.0", agent.getVersionString());

        // Data collection is on until it is stored off.
        DataCollectionConfig collection = new DataCollectionConfig(TappedApp.appContext, "app");
        // With nothing stored, a newly built config reads as enabled.
        assertTrue(collection.dataCollectionEnabled);
        // commit writes synchronously, so the next instance built reads the stored false.
        collection.prefs.edit().putBoolean("firebase_data_collection_default_enabled", false).commit();
        assertFalse(new DataCollectionConfig(TappedApp.appContext, "app").dataCollectionEnabled);

        // Instance tokens are equal by their id.
        InstanceToken token = new InstanceToken();
        InstanceToken same = new InstanceToken();
        // Two tokens built separately, with the same id, must be equal and hash equally.
        token.id = same.id = "token-1";
        assertEquals(token, same);
        assertEquals(token.hashCode(), same.hashCode());

        // Pushwoosh's locks: one read/write lock and one lock file per key, shared through the caller's maps.
        File folder = TappedApp.appContext.getFilesDir();
        Map<String, ReadWriteLock> locks = new HashMap<>();
        Map<String, Lock> fileLocks = new HashMap<>();
        // Both instances get the same key, folder supplier and maps. The assertSame checks show
        // that what they return is looked up in the shared maps by key, not created per instance.
        c_2 first = new c_2("registration", () -> folder, locks, fileLocks);
        c_2 second = new c_2("registration", () -> folder, locks, fileLocks);
        assertSame(first.b(), second.b());
        assertSame(first.c(), second.c());
        // The lock file is the key plus ".lock", inside the supplied folder.
        assertEquals(new File(folder, "registration.lock"), ((b_2) first.c()).file);

        // Firebase's registration answer: the token, or the error it names.
        Bundle answer = new Bundle();
        answer.putString("registration_id", "token-1");
        // An answer with registration_id completes with that token string.
        assertEquals("token-1", new TaskCallbackAdapter(new GmsRpc(), 1).then(Tasks.forResult(answer)));
        answer.clear();
        // An answer with the error "RST" makes then throw an IOException. fail() catches the case
        // where nothing is thrown.
        answer.putString("error", "RST");
        try {
            new TaskCallbackAdapter(new GmsRpc(), 1).then(Tasks.forResult(answer));
            fail();
        } catch (IOException e) {
            assertEquals("INSTANCE_ID_RESET", e.getMessage());
        }
    }

    /** The tags that the device holds at Pushwoosh. */
    static SharedPreferences tags() {
        // Tests read this file with a -1 default, so a tag that was never written stands apart
        // from a tag set to 0.
        return TappedApp.appContext.getSharedPreferences("com.pushwoosh.tags", Context.MODE_PRIVATE);
    }

    /** The topic's switch on the Messages page's topics tab. */
    static CompoundButton topicSwitch(PushViewController push, String topic) {
        ((TabLayout) push.getView().findViewById(R.id.pushTab)).getTabAt(1).select();
        // Idling lets the selected tab lay out its rows before a row is looked up by its text.
        ShadowLooper.idleMainLooper();
        // row finds the row that shows the topic's text, and the switch is taken from inside it by
        // id.
        return row(push.getView(), topic).findViewById(R.id.switchButton);
    }

    /**
     * Moves the simulated device and runs the resulting callbacks on the main looper before
     * returning.
     */
    static void moveTo(TabViewController activity, double latitude, double longitude) {
        Location location = place(latitude, longitude);
        // A Location's time defaults to 0, so the location is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }
}
