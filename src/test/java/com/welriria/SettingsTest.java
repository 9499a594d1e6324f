package com.welriria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;

import app.lifts.AppPrefs;
import app.lifts.DateUtil;
import app.lifts.GpsTracker;
import app.lifts.LeaderboardManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Job 13: the settings screens, reached from the options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class SettingsTest extends Launch {
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    // Helpers shared with the other tests of the account, leaderboard, groups and Strava.

    /** The texts that the view shows, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The text view that shows the text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            found = find(((ViewGroup) view).getChildAt(i), text);
        return found;
    }

    /** The list row that shows the text. */
    static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " in " + texts(root), view);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Taps a list row, a second after the last tap (lists ignore quicker taps). */
    static void tap(View root, String text) {
        View row = row(root, text);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen on top: the last fragment that is not a dialog. */
    static Fragment screen(TabViewController activity) {
        List<Fragment> fragments = activity.fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--)
            if (!(fragments.get(i) instanceof DialogFragment)) return fragments.get(i);
        return null;
    }

    static View screenView(TabViewController activity) {
        return screen(activity).getView();
    }

    static void back(TabViewController activity) {
        activity.fragmentManager.popBackStackImmediate();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String alertText() {
        if (alert() == null) return "";
        return shadowOf(alert()).getTitle() + ": " + shadowOf(alert()).getMessage();
    }

    /** Taps an item of the latest alert's list. */
    static void pick(int item) {
        if (alert() instanceof g.m_2 && ((g.m_2) alert()).f.listView != null)
            ((g.m_2) alert()).f.listView.performItemClick(null, item, item);
        else
            shadowOf(alert()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    static void press(int button) {
        alert().getButton(button).performClick();
        settle();
    }

    /** Runs the app's clock on until the condition holds (at most 12 s of app time). */
    static void until(String what, BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    static Dialog accountForm(TabViewController activity) {
        return ((DialogFragment) activity.fragmentManager.findFragmentByTag("profileDialog")).getDialog();
    }

    static void fillAccount(Dialog form, String name, String email, String password, String repeat) {
        if (name != null) ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        if (repeat != null) ((EditText) form.findViewById(R.id.passwordRpt)).setText(repeat);
        ((AlertDialog) form).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Creates an account through the account form, as the Profile & Account row opens it. */
    static void signUp(TabViewController activity, String name, String email) {
        activity.showDialog(com.welriria.apis.AccountFragment.newInstance(false), "profileDialog");
        settle();
        fillAccount(accountForm(activity), name, email, "secret99", "secret99");
        until("signed in", () -> LeaderboardManager.INSTANCE.currentUser != null
                && activity.fragmentManager.findFragmentByTag("profileDialog") == null);
    }

    static View openSettings(TabViewController activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferences));
        settle();
        return screenView(activity);
    }

    /** Picks an entry of a list setting. */
    static void choose(View settings, String setting, int entry) {
        tap(settings, setting);
        pick(entry);
    }

    @Test
    public void settingsStoreUnitsTrackingAndRefreshIntervals() {
        TabViewController activity = Launch.app();
        View main = openSettings(activity);
        assertTrue(texts(main).toString(), texts(main).contains("Profile & Account:  not signed in"));

        choose(main, "Units", 1);
        assertNotNull(find(main, "Units:  Metric"));

        tap(main, "Tracking");
        View track = screenView(activity);
        choose(track, "Stop Tracking", 3);
        assertNotNull(texts(track).toString(), find(track, "30%"));
        assertNotNull(find(track, "Strava"));
        back(activity);
        assertEquals(0.3f, GpsTracker.getInstance().minBatteryLevel, 1e-6);

        tap(main, "Refresh Intervals");
        View refresh = screenView(activity);
        assertNull("pages the app lacks have no interval", find(refresh, "Parking"));
        tap(refresh, "Lifts");
        TimePickerDialog picker = (TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TimePicker spinner = picker.findViewById(android.content.res.Resources.getSystem().getIdentifier("timePicker", "id", "android"));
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
    }
}
