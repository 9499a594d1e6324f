/*
 * Drives one TabViewController through a start and then pause/resume cycles to check how the
 * remote configuration is fetched, stored in AppPrefs under the _1 keys, replaced by a silent push
 * and acted on at resume. launch keeps the ActivityController in a field, so it must run before
 * resume, which cycles that same activity. Each step ends with Launch.settle so that posted work,
 * such as the fetch and the dialogs it leads to, has finished before the assertions read AppPrefs,
 * TappedApp statics or the fragment manager.
 */
package com.welriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pushwoosh.Pushwoosh;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.ChoiceDialog;
import com.welriria.apis.WebViewController;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;

import data.Dictionary;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The remote configuration is fetched at start and again on a resume once it is a day old, stored, and
 * applied on resume (forced update, expiry); a silent push reloads it. The app is past its end date, so a resume
 * with the configuration held shows the expired page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest extends Launch {
    /**
     * Set by launch and reused by every resume, so dialogs from earlier resumes stay on the same
     * fragment manager that the tests inspect.
     */
    ActivityController<TabViewController> controller;

    TabViewController launch() {
        controller = start(null);
        return controller.get();
    }

    void resume() {
        // Pausing first is what makes resume run the activity's resume path again; settling
        // afterwards lets the fetch and any dialog it shows complete.
        controller.pause().resume();
        Launch.settle();
    }

    /** A silent push of type -1 that carries a configuration. */
    static boolean pushConfiguration(String plistBody) throws Exception {
        // plistBody goes into the root dict as it is, with no escaping, so the caller decides
        // whether the result parses.
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + plistBody + "</dict></plist>";
        JSONObject data = new JSONObject().put("dataType", -1).put("configuration", plist);
        // The result of deliver is returned so a test can assert the push was taken even when its
        // configuration is then rejected.
        boolean delivered = Pushwoosh.getInstance().deliver(new JSONObject().put("silent", true).put("u", data));
        Launch.settle();
        return delivered;
    }

    @Test
    public void fetchedStoredAndExpiryShownOnResume() {
        TabViewController activity = launch();
        assertTrue(AppPrefs.getString("configurationDictionary_1").contains("enableUpdate"));
        // The valid date is stamped at fetch time, so it must lie within 60000 ms, one minute, of
        // now.
        assertTrue(System.currentTimeMillis() - AppPrefs.getDate("configurationValidDate_1").getTime() < 60000);

        resume();
        WebViewController expired = (WebViewController) activity.fragmentManager.findFragmentByTag("expire");
        WebView web = expired.getDialog().findViewById(R.id.webview);
        assertEquals(TappedApp.resort.config.getString("expiredURL"), shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(expired.getDialog()).isCancelable());
        resume();
        // A second resume with the page already up must not add another one: exactly one fragment
        // carries the expire tag.
        assertEquals(1, activity.fragmentManager.getFragments().stream().filter(f -> "expire".equals(f.getTag())).count());

        // A day-old configuration is fetched again on resume.
        AppPrefs.putDate("configurationValidDate_1", new Date(System.currentTimeMillis() - 2 * TappedApp.dayMillis));
        resume();
        // Two days back is more than a day old, so this resume fetched again and stamped a fresh
        // valid date.
        assertTrue(System.currentTimeMillis() - AppPrefs.getDate("configurationValidDate_1").getTime() < 60000);
    }

    @Test
    public void silentPushReloadsConfigurationAndForcesUpdate() throws Exception {
        TabViewController activity = launch();
        allowNotifications(activity);
        // One above the running version code, so the pushed configuration names a newer version
        // and an update is due.
        int newer = TappedApp.versionCode + 1;
        assertTrue(pushConfiguration("<key>enableUpdate</key><true/><key>updateConfig</key><dict>"
                + "<key>minOSVersionAndroid</key><integer>29</integer><key>appVersionAndroid</key><integer>" + newer + "</integer>"
                + "<key>headline</key><string>A New Version Is Out</string><key>buttonTitle</key><string>Get It</string></dict>"));
        // The push replaces TappedApp.configuration at once and, as the next line shows, the
        // stored copy as well.
        assertEquals(newer, ((Dictionary) TappedApp.configuration.getObject("updateConfig")).getInt("appVersionAndroid"));
        assertTrue(AppPrefs.getString("configurationDictionary_1").contains("A New Version Is Out"));

        // The forced update comes before the expiry check.
        resume();
        ChoiceDialog update = (ChoiceDialog) activity.fragmentManager.findFragmentByTag("obvc");
        assertTrue(texts(update.getDialog().findViewById(R.id.viewpager)).contains("A New Version Is Out"));
        assertEquals("Get It", update.primaryButton.getText().toString());
        assertNull(activity.fragmentManager.findFragmentByTag("expire"));
        update.primaryButton.performClick();
        Launch.settle();
        // The primary button opens the store's details page for this package, pinned to the Play
        // Store app through the intent's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + TappedApp.packageName, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // Back from the store without updating: asked again.
        resume();
        // The running version code is still below appVersionAndroid, so the next resume shows the
        // update dialog again.
        assertNotNull(activity.fragmentManager.findFragmentByTag("obvc"));

        // A push whose configuration does not parse keeps the one held.
        assertTrue(pushConfiguration("<key>enableUpdate</key>"));
        assertEquals(newer, ((Dictionary) TappedApp.configuration.getObject("updateConfig")).getInt("appVersionAndroid"));
    }

    @Test
    public void updateNeedsTheSystemVersionAndAFarEndDateIsIgnored() throws Exception {
        TabViewController activity = launch();
        allowNotifications(activity);
        // Both the minimum system version and the app version are 99, above the system the test
        // runs on, so no update is offered although enableUpdate is true; the endDate in the same
        // push does not lift the expiry.
        assertTrue(pushConfiguration("<key>enableUpdate</key><true/><key>updateConfig</key><dict>"
                + "<key>minOSVersionAndroid</key><integer>99</integer><key>appVersionAndroid</key><integer>99</integer></dict>"
                + "<key>endDate</key><string>2029-04-19T00:00:00Z</string>"));
        resume();
        assertNull(activity.fragmentManager.findFragmentByTag("obvc"));
        assertNotNull(activity.fragmentManager.findFragmentByTag("expire"));
    }
}
