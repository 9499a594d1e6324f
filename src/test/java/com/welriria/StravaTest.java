/*
 * Connects Strava from Settings and answers the authorization by feeding redirect links back to
 * the running app. It then posts a day from the Tracks log and waits for the upload and for its
 * status poll to finish. Alerts, toasts and stored AppPrefs documents are read after each step to
 * check the outcome.
 */
package com.welriria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.StravaFragment;

import app.lifts.AppPrefs;
import data.Dictionary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Strava, connected from Settings (Tracking, Strava) and a day uploaded from its log. The back end sends no
 * remote configuration, as before the first one arrives, so the expiry check has nothing to act on and Strava's
 * redirect is handled on resume while the app runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class StravaTest extends Launch {
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    @Test
    public void connectedAppUploadsADayAndPollsItsStatus() {
        // Started without a link. The redirect links arrive later through openLink on the same
        // controller, so they reach the already running app.
        ActivityController<TabViewController> app = start(null);
        TabViewController activity = app.get();
        View settings = openSettings(activity);
        tap(settings, "Tracking");
        tap(top(activity).getView(), "Strava");
        assertTrue(top(activity) instanceof StravaFragment);
        top(activity).getView().findViewById(R.id.connect).performClick();
        // Connect opens a browser on Strava's authorize page. Its query must carry the app's
        // redirect URI and a client id.
        Uri authorize = shadowOf(activity.getApplication()).getNextStartedActivity().getData();
        assertEquals("www.strava.com", authorize.getHost());
        assertEquals("skiresort://slopeapps.example/strava", authorize.getQueryParameter("redirect_uri"));
        assertNotNull(authorize.getQueryParameter("client_id"));

        // Strava returns to the app: without a code it is refused, with one the app is connected.
        openLink(app, "skiresort://slopeapps.example/strava?error=access_denied");
        // A redirect with an error and no code gives the refusal alert.
        assertEquals("Strava Error: Cannot authorize with Strava", alertText());
        openLink(app, "skiresort://slopeapps.example/strava?state=&code=5e1f0c2a");
        // The code exchange completes after the link is handled, so the test waits for the
        // connected alert. The refresh token is then stored for later uploads.
        until("connected", () -> alertText().startsWith("Connected with Strava"));
        assertNotNull(((Dictionary) AppPrefs.getXmlDocument("stravaData")).getString("refresh_token"));

        // A day's log: the activity type is chosen, then the day is posted and its status polled.
        writeDay(2);
        // Three pops close Strava, Tracking and Settings before Tracks is opened.
        activity.fragmentManager.popBackStackImmediate();
        activity.fragmentManager.popBackStackImmediate();
        activity.fragmentManager.popBackStackImmediate();
        tapAccessory(open(activity, "TrackViewController").getView(), " runs");
        View log = top(activity).getView();
        // The accessory opens the activity-type choice. Choosing entry 3 stores 3 as the winter
        // type's state.
        tapAccessory(log, "Post to Strava");
        choose(activity, 3);
        assertEquals(3, ((Dictionary) AppPrefs.getXmlDocument("stravaWinterType")).getInt("state"));
        tap(log, "Post to Strava");
        // Posting asks for confirmation first; the positive button sends the day.
        assertTrue(alertText(), alertText().startsWith("Strava: "));
        press(DialogInterface.BUTTON_POSITIVE);
        until("uploaded", () -> AppPrefs.getXmlDocument("stravaLastPost") != null);
        // The first status stored is still processing. Polling goes on until a toast reports the
        // activity posted, and the log's label then changes.
        assertEquals("Your activity is still being processed.", ((Dictionary) AppPrefs.getXmlDocument("stravaLastPost")).getString("status"));
        until("processed", () -> "Strava Activity Posted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(log).toString(), texts(log).contains("Post to Strava as Activity"));
    }
}
