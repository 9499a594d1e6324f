/*
 * Runs the app without a configuration, set once for the whole class, and checks the first-start
 * and update pages and the focus-time prompts, each of which is scheduled by a date preference.
 * launch() starts the activity, pushes every prompt date a day ahead, pulls only the named ones
 * into the past and clears stored permission answers, so each test controls exactly which prompt
 * is due. focus() toggles window focus off and on and drains the looper. Assertions then read the
 * pager dialog tagged obvc, its setKey, and the rescheduled dates to within a minute.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.ChoiceDialog;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.main.BaseActivity;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The onboarding and update pages at start; the prompts that the home screen offers when the app
 * gets focus, at most one at a time (notifications, privacy notice, background location, rating), and the
 * permission requests they lead to.
 * Without a configuration, as before the first one arrives: once it is held, the app shows its expired page.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest extends Launch {
    static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    /**
     * One millisecond after the epoch, so any prompt dated PAST is due.
     */
    static final Date PAST = new Date(1);
    ActivityController<TabViewController> controller;
    TabViewController activity;

    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    /** Starts the app with only the given prompts due; the others are a day away. */
    void launch(String... due) {
        // The dates are written after the activity has started, so they govern the focus changes
        // that follow, not the startup itself.
        controller = start(null);
        activity = controller.get();
        Date later = new Date(System.currentTimeMillis() + TappedApp.dayMillis);
        for (String key : new String[]{"notificationCheckDate", "versionCheckDate", "privacyNoticeDate", "backGroundLocCheckDate", "reviewCheckDate"}) {
            AppPrefs.putDate(key, later);
        }
        for (String key : due) {
            // Written after the day-ahead loop, so a due key overrides it.
            AppPrefs.putDate(key, PAST);
        }
        // no answer to any permission request yet
        for (String permission : BaseActivity.permissions) {
            // With every stored answer cleared, each prompt behaves as if its permission had never
            // been asked.
            AppPrefs.remove(permission);
        }
    }

    void focus() {
        // A loss followed by a gain gives a fresh gain of focus, even when the window was already
        // focused.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        idle();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    ChoiceDialog pager() {
        return (ChoiceDialog) activity.fragmentManager.findFragmentByTag("obvc");
    }

    static boolean near(Date date, long fromNow) {
        // True when the date lies within a minute of now plus fromNow. For example, near(d,
        // dayMillis) accepts a date between 23 h 59 min and 24 h 1 min ahead.
        return Math.abs(date.getTime() - System.currentTimeMillis() - fromNow) < 60000;
    }

    String pages() {
        return String.join("\n", texts(pager().getDialog().findViewById(R.id.viewpager)));
    }

    @Test
    public void onboardingAtFirstStartThenEachUpdateSetOnce() {
        // With no pagesDate the app counts as first started and shows onboarding; a second start
        // shows no pages.
        AppPrefs.remove("pagesDate");
        activity = Robolectric.buildActivity(TabViewController.class).setup().get();
        settle();
        assertTrue(pages(), pages().contains("Welcome to Quillfeather"));
        activity = app();
        assertNull(pager());

        // A user of an earlier version sees the newer update page, once.
        AppPrefs.putDate("pagesDate", new Date(0));
        // A pagesDate of epoch time 0 is older than the update page, so that page shows. The
        // following start finds it already seen.
        activity = app();
        assertTrue(pages(), pages().contains("What Is New This Season"));
        activity = app();
        assertNull(pager());
    }

    @Test
    public void notificationPromptThenBackgroundLocationPrompt() {
        launch("notificationCheckDate");
        focus();
        // setKey names which set of pages the pager is showing.
        assertEquals("allowNotificationsFirst", pager().setKey);
        assertEquals("Allow Notifications", pager().primaryButton.getText().toString());
        // not asked before: again in a day
        assertTrue(near(AppPrefs.getDate("notificationCheckDate"), TappedApp.dayMillis));
        pager().primaryButton.performClick();
        idle();
        assertNull(pager());
        // The only permission requested, answered with true, is notifications.
        assertArrayEquals(new String[]{NOTIFICATIONS}, answer(activity, true));

        // The grant is mirrored on resume; the background-location prompt follows two days later.
        controller.pause().resume();
        idle();
        // notificationStatus reads 0 once the grant has been mirrored on resume.
        assertEquals(0, AppPrefs.getIntWithDefault("notificationStatus"));
        assertTrue(near(AppPrefs.getDate("backGroundLocCheckDate"), 2 * TappedApp.dayMillis));
        AppPrefs.putDate("backGroundLocCheckDate", PAST);
        focus();
        // Without location in use, the in-use page comes first.
        assertEquals("seekInUse", pager().setKey);
        // Showing the in-use page pushes the next background-location check ten days out.
        assertTrue(near(AppPrefs.getDate("backGroundLocCheckDate"), 10 * TappedApp.dayMillis));
        pager().primaryButton.performClick();
        idle();
        // Fine and coarse location are requested together for in-use access. With those answered,
        // the next due check shows seekAlways and requests background location alone.
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, answer(activity, true));
        AppPrefs.putDate("backGroundLocCheckDate", PAST);
        focus();
        assertEquals("seekAlways", pager().setKey);
        pager().primaryButton.performClick();
        idle();
        assertArrayEquals(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, answer(activity, true));
    }

    @Test
    public void deniedNotificationsLeadToTheSettings() {
        launch("notificationCheckDate");
        focus();
        // "Not Now" only closes.
        pager().cancelButton.performClick();
        idle();
        assertNull(pager());
        // Not Now made no permission request at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AppPrefs.putDate("notificationCheckDate", PAST);
        focus();
        pager().primaryButton.performClick();
        idle();
        // Denying the request makes the next due check show the repeat page instead.
        answer(activity, false);
        // Once denied, the system asks no more: the next prompt, 14 days on, leads to the app's notification settings.
        AppPrefs.putDate("notificationCheckDate", PAST);
        focus();
        assertEquals("allowNotificationsRepeat", pager().setKey);
        assertTrue(near(AppPrefs.getDate("notificationCheckDate"), 14 * TappedApp.dayMillis));
        pager().primaryButton.performClick();
        idle();
        // The repeat page opens the system's notification settings for this app, with the package
        // name passed as an extra.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(TappedApp.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void privacyNoticeOnceThenRatePrompt() {
        launch("versionCheckDate", "privacyNoticeDate", "reviewCheckDate");
        // Prompts come only over the home screen.
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(2);
        idle();
        focus();
        assertNull(pager());
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(0);
        idle();

        // First a quiet update check (the store stand-in has none), then the privacy notice.
        focus();
        // The version check reschedules itself four hours ahead and shows neither a pager nor a
        // warning. The privacy notice waits for the next focus, since each focus offers at most
        // one prompt.
        assertTrue(near(AppPrefs.getDate("versionCheckDate"), 4 * 3600000L));
        assertNull(pager());
        assertNull(activity.fragmentManager.findFragmentByTag("WarnAlert"));
        focus();
        assertEquals("privacyUpdate", pager().setKey);
        // The primary button opens the notice in a popup fragment, which its done button closes.
        pager().primaryButton.performClick();
        idle();
        assertNotNull(activity.fragmentManager.findFragmentByTag("privacyPopup"));
        activity.fragmentManager.findFragmentByTag("privacyPopup").getView().findViewById(R.id.doneButton).performClick();
        idle();
        assertNull(activity.fragmentManager.findFragmentByTag("privacyPopup"));

        // The notice shows once; the rating prompt is next.
        focus();
        assertNull(pager());
        AlertDialog rate = alert(activity, "ReviewAlert");
        assertEquals("Rate " + TappedApp.resort.displayName() + "?", title(rate));
        // Showing the rating alert reschedules the review check a week ahead.
        assertTrue(near(AppPrefs.getDate("reviewCheckDate"), 7 * TappedApp.dayMillis));
        // Declining records a refusal, so even a due review date brings no alert until the refusal
        // is cleared.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AppPrefs.putDate("reviewCheckDate", PAST);
        focus();
        assertNull(alert(activity, "ReviewAlert"));

        // An update clears the refusal; "Rate" opens the store page, and a rated app is not asked again.
        AppPrefs.remove("declinedToRate");
        focus();
        // Accepting opens the store page; after that, a due date no longer brings the alert.
        alert(activity, "ReviewAlert").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + TappedApp.packageName, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        AppPrefs.putDate("reviewCheckDate", PAST);
        focus();
        assertNull(alert(activity, "ReviewAlert"));
    }
}
