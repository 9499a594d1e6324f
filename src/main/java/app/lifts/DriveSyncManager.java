/*
 * Syncs the track logs with the app's hidden appDataFolder in Google Drive. promptDriveSave
 * decides between syncing at once, starting the sign-in and asking the user first. signedIn stores
 * the account and calls syncWithDrive, which makes this manager the app's data source and queues a
 * full two-way pass. The sync, uploadLog and deleteRemote all run on one single-thread executor,
 * so Drive calls never overlap and run in the order they were queued. Each call gets a fresh token
 * through GoogleAuthUtil.
 */
package app.lifts;

import android.accounts.Account;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.welriria.JAYPEAK.R;
import com.welriria.app.TappedApp;

import app.main.BaseActivity;
import data.DictionaryList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the track logs in the app's folder of the user's Google Drive. The user chooses Drive
 * (first run or Settings) and signs in with Google (request code 103, answered through
 * DriveCallback); the account is kept in "driveAccount". A sync downloads the logs this device
 * lacks and uploads those Drive lacks; while active, each saved log is uploaded and each deleted
 * one removed. The Drive calls run one at a time off the main thread.
 */
public final class DriveSyncManager extends SyncClient {
    public static final String scope = "oauth2:https://www.googleapis.com/auth/drive.appdata";
    public static final String filesUrl = "https://www.googleapis.com/drive/v3/files";
    public static final String uploadUrl = "https://www.googleapis.com/upload/drive/v3/files";
    public static DriveSyncManager instance;

    /**
     * Read at construction, so a stored account survives restarts and skips the sign-in.
     */
    public String accountName = AppPrefs.getString("driveAccount");
    /**
     * One worker thread: tasks run in order, so an upload queued after a sync sees the files that
     * the sync created.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DriveSyncManager getInstance() {
        if (instance == null)
            instance = new DriveSyncManager();
        return instance;
    }

    /**
     * With an account, syncs at once. Otherwise a user who chose Drive in Settings goes straight to
     * the sign-in; on first use the user is asked first.
     */
    public void promptDriveSave() {
        BaseActivity activity = TappedApp.currentActivity;
        if (accountName != null) {
            syncWithDrive();
        } else if (activity == null) {
            return;
        } else if (AppPrefs.getIntFromString("pref_useCloud") == 1) {
            signIn(activity);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DialogTheme);
            alert.setTitle("Save Track Logs to Google Drive?").P.mMessage =
                    "Your daily track logs can be kept in your Google Drive, so that they are restored on your other devices. Otherwise they stay on this device only.";
            alert.P.mIconId = R.mipmap.ic_launcher;
            alert.setPositiveButton("Use Google Drive", (dialog, which) -> signIn(activity));
            alert.setNegativeButton("Keep on Device", (dialog, which) -> {
                // Records that the question was answered before the cloud preference is set to 0.
                AppPrefs.putBoolean("cloudFirstRun", true);
                TappedApp.updateCloudPreference(0);
            });
            activity.showAlert(alert.create(), "DriveAlert", false, true);
        }
    }

    /** Asks the device's Google sign-in service for an account; the result comes to BaseActivity. */
    public void signIn(BaseActivity activity) {
        // Set before the attempt, so it is true whether or not the sign-in succeeds.
        AppPrefs.putBoolean("cloudFirstRun", true);
        try {
            activity.startActivityForResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), 103);
        } catch (Exception e) {
            // When no activity handles the intent, the failure path warns the user and sets the
            // cloud preference to 0.
            new DriveCallback(this, 1).onFailure(e);
        }
    }

    public void signedIn(String account) {
        accountName = account;
        AppPrefs.putString("driveAccount", account);
        syncWithDrive();
    }

    /** Makes Drive the data source and syncs the logs both ways. */
    public void syncWithDrive() {
        if (accountName == null) {
            // promptDriveSave calls back here only when an account exists, so the two methods
            // cannot loop.
            promptDriveSave();
            return;
        }
        if (TappedApp.dataSource != null && TappedApp.dataSource != this)
            TappedApp.dataSource.stop();
        TappedApp.dataSource = this;
        active = true;
        // Written as the string "1", the form that getIntFromString reads in promptDriveSave.
        AppPrefs.prefs.edit().putString("pref_useCloud", "1").apply();
        executor.execute(() -> {
            try {
                // The remote files are listed once; the download pass and the upload pass both use
                // this snapshot.
                HashMap<String, String> remote = listFiles();
                for (String name : remote.keySet()) {
                    File file = new File(TappedApp.filesDir, name);
                    // Only files missing on the device are downloaded; a local file with the same
                    // name is never overwritten, even when the Drive copy differs.
                    if (!file.exists()) {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // alt=media makes Drive return the file's content instead of its
                            // metadata.
                            out.write(call(new Request.Builder().url(filesUrl + "/" + remote.get(name) + "?alt=media")).body().bytes());
                        }
                    }
                }
                for (Object name : TrackLogStore.listLogFiles()) {
                    if (!remote.containsKey(name))
                        save((String) name, Files.readAllBytes(new File(TappedApp.filesDir, (String) name).toPath()), null);
                }
            } catch (IOException e) {
                Log.e("RTDriveSync", "Sync failed: " + e.getMessage());
            }
            // Posted to the main thread after either outcome, once the executor's pass is done.
            TappedApp.mainHandler.post(SyncClient::syncNow);
        });
    }

    @Override
    public final void uploadLog(DictionaryList log, String fileName) {
        // Serialised on the caller's thread before queueing, so later changes to the log do not
        // reach this upload.
        String content = log.serialize();
        executor.execute(() -> {
            try {
                // Listing again finds the current id: an existing file has its content replaced,
                // and a missing one is created.
                save(fileName, content.getBytes("UTF-8"), listFiles().get(fileName));
            } catch (IOException e) {
                Log.e("RTDriveSync", "Upload failed: " + e.getMessage());
            }
        });
    }

    @Override
    public final void deleteRemote(String fileName) {
        executor.execute(() -> {
            try {
                String id = listFiles().get(fileName);
                // A name that is not on Drive leaves nothing to delete.
                if (id != null)
                    call(new Request.Builder().url(filesUrl + "/" + id).delete()).close();
            } catch (IOException e) {
                Log.e("RTDriveSync", "Delete failed: " + e.getMessage());
            }
        });
    }

    @Override
    public final void stop() {
        // Only clears the flag; tasks already queued on the executor still run.
        active = false;
    }

    /** Forgets the account; the next sync signs in again. */
    @Override
    public final void reset() {
        stop();
        accountName = null;
        AppPrefs.remove("driveAccount");
    }

    @Override
    public final void onData(DictionaryList data, String type) {
    }

    @Override
    public final void onMessage(String message) {
    }

    /** The track logs in the app's Drive folder, name to file id. */
    HashMap<String, String> listFiles() throws IOException {
        // Matches any name that contains TrackLog_ anywhere, not only at the start, and skips
        // trashed files.
        String query = "name contains 'TrackLog_' and trashed = false";
        HashMap<String, String> files = new HashMap<>();
        // spaces=appDataFolder limits the search to the app's folder; try-with-resources closes
        // the response.
        try (Response response = call(new Request.Builder().url(okhttp3.HttpUrl.get(filesUrl).newBuilder()
                .addQueryParameter("spaces", "appDataFolder").addQueryParameter("q", query).build()))) {
            JSONArray list = new JSONObject(response.body().string()).getJSONArray("files");
            for (int i = 0; i < list.length(); i++)
                files.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getString("id"));
        } catch (org.json.JSONException e) {
            // JSON errors are wrapped, so callers handle a single exception type.
            throw new IOException(e);
        }
        return files;
    }

    /** Creates the file in the app's folder, or replaces the content of file id. */
    void save(String name, byte[] content, String id) throws IOException {
        RequestBody body = RequestBody.create(content, MediaType.get("application/xml"));
        Request.Builder request;
        if (id != null) {
            // PATCH with uploadType=media replaces the content only and keeps the file's name and
            // parent.
            request = new Request.Builder().url(uploadUrl + "/" + id + "?uploadType=media").patch(body);
        } else {
            String metadata;
            try {
                // Puts a new file in appDataFolder, the space that listFiles searches.
                metadata = new JSONObject().put("name", name).put("parents", new JSONArray().put("appDataFolder")).toString();
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
            // The multipart/related body carries the metadata part first and the content second,
            // the order Drive expects.
            request = new Request.Builder().url(uploadUrl + "?uploadType=multipart").post(new MultipartBody.Builder()
                    .setType(MediaType.get("multipart/related"))
                    .addPart(RequestBody.create(metadata, MediaType.get("application/json; charset=UTF-8")))
                    .addPart(body).build());
        }
        // The body is not needed, so the response is closed at once to free the connection.
        call(request).close();
    }

    /** Runs a Drive call with the account's token; an error answer throws. */
    Response call(Request.Builder request) throws IOException {
        // getToken blocks and may use the network, which is why every call runs on the executor.
        String token = GoogleAuthUtil.getToken(TappedApp.appContext, new Account(accountName, "com.google"), scope);
        Response response = RemoteDataCache.client.ok.newCall(request.header("Authorization", "Bearer " + token).build()).execute();
        // A failing response is closed before the throw; a successful one must be closed by the
        // caller.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Drive answered " + response.code());
        }
        return response;
    }
}
