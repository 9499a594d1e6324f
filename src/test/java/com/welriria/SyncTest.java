/*
 * Checks where track logs are kept. The test seeds local logs and a Drive-only file through direct
 * Drive API calls, then switches storage in Settings and answers the Google sign-in by hand
 * through Robolectric's activity results. The helpers navigate Settings, delete a day from Tracks,
 * build logs dated in the resort's latest season, and query Drive with a bearer token for the
 * fixed account. Together they let the test compare device files with Drive files on both sides.
 * driveFiles maps names to ids, which both the content download and the deletion checks rely on.
 */
package com.welriria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welriria.JAYPEAK.R;
import com.welriria.activity.TabViewController;
import com.welriria.apis.IndexPath;
import com.welriria.apis.TrackViewController;
import com.welriria.app.TappedApp;

import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.DriveSyncManager;
import app.lifts.LocalSyncClient;
import app.lifts.RemoteDataCache;
import app.lifts.TrackLogStore;
import data.DictionaryList;
import data.TrackPoint;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Track logs kept on Google Drive (the stand-in server's Drive API) or on the device, chosen in Settings. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends Launch {
    /**
     * The one account used both for the sign-in result and for the tokens of direct Drive calls,
     * so both sides see the same appDataFolder.
     */
    static final String ACCOUNT = "skier@example.com";

    @Test
    public void driveChosenInSettingsUploadsRestoresAndDeletesLogs() throws Exception {
        TabViewController activity = Launch.app();
        // Days 4 and 3 are written locally before Drive is chosen, so the switch has to upload
        // them.
        String kept = writeLog(4);
        String deleted = writeLog(3);
        // A day that another device of the same account saved to Drive.
        String fromDrive = TrackLogStore.fileNameFor(seasonDay(2));
        byte[] fromDriveContent = log(seasonDay(2)).serialize().getBytes("UTF-8");
        // A Drive file is made in two calls: a JSON metadata POST that returns its id, then a
        // media PATCH of the body under that id.
        String id = new JSONObject(drive(new Request.Builder().url(DriveSyncManager.filesUrl).post(RequestBody.create(
                "{\"name\":\"" + fromDrive + "\",\"parents\":[\"appDataFolder\"]}", MediaType.get("application/json"))))).getString("id");
        drive(new Request.Builder().url(DriveSyncManager.uploadUrl + "/" + id + "?uploadType=media")
                .patch(RequestBody.create(fromDriveContent, MediaType.get("application/xml"))));

        // A sign-in given up keeps the logs on the device.
        chooseStorage(activity, "Google Drive");
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // A cancelled sign-in result has to leave storage on the device and show the failure
        // alert.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Unable to Connect with Google Drive", title(alert()));
        alert().dismiss();
        assertTrue(TappedApp.dataSource instanceof LocalSyncClient);
        assertEquals("0", AppPrefs.prefs.getString("pref_useCloud", null));

        chooseStorage(activity, "Google Drive");
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The result carries the signed-in account. From here the app has to upload the local days
        // and download the day that exists only on Drive.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount(ACCOUNT)));
        File restored = new File(TappedApp.filesDir, fromDrive);
        // Polls until all three names are on Drive and the Drive day exists locally, because the
        // sync finishes only after the result is delivered.
        until("uploaded and restored", () -> driveFiles().keySet().containsAll(List.of(kept, deleted, fromDrive)) && restored.exists());
        assertArrayEquals(fromDriveContent, Files.readAllBytes(restored.toPath()));
        // alt=media asks Drive for a file's content rather than its metadata. The uploaded body
        // has to equal the local file as text.
        assertEquals(Files.readString(new File(TappedApp.filesDir, kept).toPath()),
                drive(new Request.Builder().url(DriveSyncManager.filesUrl + "/" + driveFiles().get(kept) + "?alt=media")));
        assertEquals("1", AppPrefs.prefs.getString("pref_useCloud", null));

        // A day deleted in Tracks goes from Drive too.
        deleteDay(activity, deleted);
        until("deleted from Drive", () -> !driveFiles().containsKey(deleted));
        assertFalse(new File(TappedApp.filesDir, deleted).exists());

        // Back to the device: Drive keeps what it has.
        activity.onBackPressed();
        // After switching back, deletes affect only the device: the kept day leaves the files
        // directory but stays on Drive.
        chooseStorage(activity, "On this device");
        assertTrue(TappedApp.dataSource instanceof LocalSyncClient);
        assertEquals("0", AppPrefs.prefs.getString("pref_useCloud", null));
        deleteDay(activity, kept);
        assertTrue(driveFiles().containsKey(kept));
        assertFalse(new File(TappedApp.filesDir, kept).exists());
    }

    /** Settings, Tracking, Track Storage: picks the entry, then goes back to the home tab. */
    static void chooseStorage(TabViewController activity, String entry) {
        // Each step advances the main looper by 100 ms, so the screen a step opens is attached
        // before the next row lookup.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        activity.toolbar.getMenu().performIdentifierAction(R.id.menu_preferences, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row(top(activity).getView(), "Tracking").performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        row(top(activity).getView(), "Track Storage").performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AlertDialog choice = alert();
        CharSequence[] entries = shadowOf(choice).getItems();
        // Every entry that starts with the given text is clicked, so the prefix has to match
        // exactly one entry.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].toString().startsWith(entry))
                shadowOf(choice).clickOnItem(i);
        }
        // Two backs: one closes Tracking, the other Settings.
        activity.onBackPressed();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Opens Tracks from its home tile and deletes the day's row as a swipe does, confirming. */
    static void deleteDay(TabViewController activity, String fileName) {
        // Reuses Tracks if it is already on top; otherwise opens it from its home tile.
        if (!(top(activity) instanceof TrackViewController))
            tile(activity, "My Tracks");
        TrackViewController tracks = (TrackViewController) top(activity);
        DictionaryList logs = TrackLogStore.instance.loadSeasonLogs();
        // Waits until the loaded logs number as many as the files, so the search below sees every
        // day.
        until("logs loaded", () -> logs.items.size() == TrackLogStore.listLogFiles().size());
        int row = 0;
        // The file has to be among the loaded logs, because this search has no upper bound.
        while (!fileName.equals(logs.getItem(row).getString("name")))
            row++;
        // In section 1 the table row sits one past the log's index.
        tracks.removeItemAt(new IndexPath(1, row + 1));
        ShadowLooper.idleMainLooper();
        // Removal asks for confirmation; the positive button deletes the day.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A day at the start of the latest season, which Tracks shows. */
    static Date seasonDay(int day) {
        // 10:00 on the given day of the season's start month in lastYear.
        return new GregorianCalendar(TappedApp.resort.lastYear, TappedApp.resort.startMonthIndex, day, 10, 0).getTime();
    }

    /** A lift ride up and a run down, 48-byte points (seconds since 2001, latitude, longitude, altitude, accuracies). */
    static DictionaryList log(Date day) {
        DictionaryList points = new DictionaryList();
        // 70 points 10 s apart: while i is below 30 they climb from 800 m to 1090 m, then they
        // descend 10 m a step from 1100 m to 710 m. Each buffer holds six doubles, 48 bytes.
        // Subtracting 978307200 turns Unix seconds into the 2001-based seconds named in the doc
        // comment.
        for (int i = 0; i < 70; i++) {
            points.add(new TrackPoint(ByteBuffer.allocate(48).putDouble(day.getTime() / 1000.0 - 978307200 + i * 10)
                    .putDouble(44.9 + i * 0.0002).putDouble(-72.5).putDouble(i < 30 ? 800 + i * 10 : 1100 - (i - 30) * 10)
                    .putDouble(5).putDouble(5).array()));
        }
        return points;
    }

    /**
     * Writes the season day's log under the file name Tracks uses for that date and returns the
     * name.
     */
    static String writeLog(int day) {
        String name = TrackLogStore.fileNameFor(seasonDay(day));
        AppUtils.writeToFile(log(seasonDay(day)), name);
        return name;
    }

    /** A call to the Drive API as the account's token. */
    static String drive(Request.Builder request) throws Exception {
        // Fetches a fresh token for the fixed account and the Drive scope on each call and sends
        // it as a bearer header. The response is closed once its body has been read.
        String token = GoogleAuthUtil.getToken(TappedApp.appContext, new Account(ACCOUNT, "com.google"), DriveSyncManager.scope);
        try (Response response = RemoteDataCache.client.ok.newCall(request.header("Authorization", "Bearer " + token).build()).execute()) {
            return response.body().string();
        }
    }

    /** The track logs in the app's Drive folder, name to file id. */
    static Map<String, String> driveFiles() {
        // Checked exceptions are rethrown unchecked, so this method can run inside the lambdas
        // passed to until.
        Map<String, String> files = new HashMap<>();
        try {
            // spaces=appDataFolder limits the listing to the app's hidden folder, where the logs
            // are stored.
            JSONArray list = new JSONObject(drive(new Request.Builder().url(DriveSyncManager.filesUrl + "?spaces=appDataFolder")))
                    .getJSONArray("files");
            for (int i = 0; i < list.length(); i++)
                files.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getString("id"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return files;
    }
}
