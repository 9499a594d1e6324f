/*
 * Drives the account dialog through Settings against the test server. One test takes a user from
 * creation with an avatar through rename, picture removal, sign-out, sign-in, and a deletion that
 * first needs the password again. The other checks the form's validation and its sign-in error
 * alerts. until waits for results of background requests, while ShadowLooper steps the main looper
 * for dialogs that appear at once.
 */
package com.welriria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;

import app.lifts.AppPrefs;
import app.lifts.LeaderboardManager;
import app.lifts.ProfileManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The account, from Settings' Profile & Account row. The first test runs first: the leaderboard manager
 * hears the account's changes only in the application that created it (one per test class).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest extends Launch {
    @BeforeClass
    public static void noConfiguration() {
        Launch.withoutConfiguration();
    }

    @Test
    public void createEditSignOutSignInAndDelete() throws Exception {
        TabViewController activity = Launch.app();
        View settings = openSettings(activity);
        tap(settings, "Profile & Account");
        Dialog form = accountForm(activity);
        // A picture from the gallery becomes the avatar, which the new account sends.
        form.findViewById(R.id.avatar).performClick();
        // The avatar tap starts a pick intent for a result, which the test answers by hand below.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffcc0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        // The 200 by 200 PNG is served from this content URI by the shadow resolver.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as its data, so the form reads the picture through the
        // resolver.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        fillAccount(form, "Alex Summit", "alex@example.com", "secret99", "secret99");
        // The signed-in user and the closed dialog both arrive asynchronously, so both are polled
        // before settings is read.
        until("signed in, form closed", () -> LeaderboardManager.INSTANCE.currentUser != null
                && activity.fragmentManager.findFragmentByTag("profileDialog") == null);
        assertNotNull(find(settings, "Signed in as Alex Summit"));
        // Kept to show later that signing in again restores the same user id.
        String uid = ProfileManager.INSTANCE.getUserId();
        assertEquals("alex@example.com", LeaderboardManager.INSTANCE.currentUser.getString("email_address"));
        // profile_image being true shows the picked picture was sent with the new account.
        assertTrue("avatar sent", LeaderboardManager.INSTANCE.currentUser.getBoolean("profile_image"));

        // Account Settings: a new name, then no picture, go to the sign-in service and the leaderboard.
        tap(settings, "Manage Profile");
        // Item 0 of the Manage Profile menu opens Account Settings.
        pick(0);
        fillAccount(accountForm(activity), "Alex Peak", "alex@example.com", "secret99", "secret99");
        until("renamed", () -> "Alex Peak".equals(LeaderboardManager.INSTANCE.currentUser.getString("display_name"))
                && activity.fragmentManager.findFragmentByTag("profileDialog") == null);
        assertNotNull(find(settings, "Signed in as Alex Peak"));
        tap(settings, "Manage Profile");
        pick(0);
        form = accountForm(activity);
        form.findViewById(R.id.avatar).performClick();
        // Idling lets the avatar menu appear before item 1, which removes the picture, is picked.
        ShadowLooper.idleMainLooper();
        pick(1);
        fillAccount(form, "Alex Peak", "alex@example.com", "secret99", "secret99");
        until("no picture", () -> !LeaderboardManager.INSTANCE.currentUser.getBoolean("profile_image"));

        // Sign out, then sign in again as a returning user.
        tap(settings, "Manage Profile");
        // Item 1 of Manage Profile signs out once the confirmation is pressed.
        pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        until("signed out", () -> find(settings, "not signed in") != null);
        assertFalse(LeaderboardManager.INSTANCE.isSignedIn());
        tap(settings, "Profile & Account");
        form = accountForm(activity);
        // The returning-user form is prefilled with the last email address.
        assertEquals("alex@example.com", ((EditText) form.findViewById(R.id.email)).getText().toString());
        // Only email and password are given for a returning user.
        fillAccount(form, null, "alex@example.com", "secret99", null);
        until("signed in again", () -> LeaderboardManager.INSTANCE.isSignedIn()
                && activity.fragmentManager.findFragmentByTag("profileDialog") == null);
        assertEquals(uid, ProfileManager.INSTANCE.getUserId());

        // Deleting an account signed in long ago asks for the password again first.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        tap(settings, "Manage Profile");
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Authentication Needed: Please authenticate yourself then try the action again.", alertText());
        ((EditText) alert().findViewById(R.id.email)).setText("alex@example.com");
        ((EditText) alert().findViewById(R.id.password)).setText("secret99");
        // Confirming the password alert authenticates again, so the next delete attempt goes
        // through.
        press(DialogInterface.BUTTON_POSITIVE);
        tap(settings, "Manage Profile");
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        // Deletion is finished when settings shows no user and leadPendingAction, saved before the
        // leaderboard DELETE, is cleared.
        until("deleted", () -> find(settings, "not signed in") != null && AppPrefs.getString("leadPendingAction") == null);
        assertNull("the leaderboard user is deleted too", AppPrefs.getString("leadPendingAction"));
        assertNull(LeaderboardManager.INSTANCE.leaderData.getString("userToken"));
    }

    @Test
    public void formRejectsBadInputAndReportsSignInErrors() throws Exception {
        TabViewController activity = Launch.app();
        View settings = openSettings(activity);
        tap(settings, "Profile & Account");
        Dialog form = accountForm(activity);
        // The confirmation secret98 differs from secret99, so the passwords are refused.
        fillAccount(form, "Casey Hill", "casey@example.com", "secret99", "secret98");
        assertEquals("Profile Error: Mismatched passwords", alertText());
        // The name is trimmed before the length check, so " C " counts as one character.
        fillAccount(form, " C ", "casey@example.com", "secret99", "secret99");
        assertEquals("Profile Error: Display Name must be at least two characters", alertText());
        fillAccount(form, "Bitchin Casey", "casey@example.com", "secret99", "secret99");
        // Refused at once with no wait, unlike the in-use check below, which needs until.
        assertEquals("Display Name Unavailable: Please choose another name.", alertText());
        skier("blake", "Blake Ridge", false);
        // After skier sets up Blake Ridge, the lowercase name is still reported in use, so the
        // check ignores case.
        fillAccount(form, "blake ridge", "casey@example.com", "secret99", "secret99");
        until("name checked", () -> alertText().startsWith("Display Name In Use"));
        // None of the refused attempts created a user.
        assertNull(ProfileManager.INSTANCE.getUserId());

        // Returning User: a wrong password is reported; a reset needs an address.
        ((com.welriria.apis.AccountFragment) activity.fragmentManager.findFragmentByTag("profileDialog")).signinTabs.getTabAt(1).select();
        fillAccount(form, null, "alex@example.com", "wrong99", null);
        assertTrue(alertText(), alertText().startsWith("Profile Error: "));
        assertNull(ProfileManager.INSTANCE.getUserId());
        ((EditText) form.findViewById(R.id.email)).setText("");
        form.findViewById(R.id.forgotButton).performClick();
        ShadowLooper.idleMainLooper();
        // With the email cleared, Forgot answers at once with this alert.
        assertEquals("Password Reset: You must provide an email address", alertText());
        ((EditText) form.findViewById(R.id.email)).setText("casey@example.com");
        form.findViewById(R.id.forgotButton).performClick();
        ShadowLooper.idleMainLooper();
        // With an address the reset is attempted, and its failure here is also shown as a Profile
        // Error.
        assertTrue(alertText(), alertText().startsWith("Profile Error: "));
    }
}
