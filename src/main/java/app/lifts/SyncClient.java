package app.lifts;

import com.welriria.app.TappedApp;

import data.DictionaryList;

import java.util.ArrayList;
import java.util.Date;

/**
 * Base class for sync clients.
 */
public abstract class SyncClient {
    public final ArrayList items = new ArrayList();

    public boolean active;

    /**
     * Loads today's track into the shared state, refreshes the track store
     * and schedules the run log when it is enabled.
     */
    public static void syncNow() {
        // Get today's track filename and array of points.
        String fileNameToday  = TrackLogStore.fileNameFor(new Date());
        // A null track leaves the shared track state unchanged.
        DictionaryList trackArray = (DictionaryList)
            AppUtils.loadData(TappedApp.filesDir,
            fileNameToday);

        // Keep today's track, if there is one.
        if (trackArray != null) {
            GpsTracker state = GpsTracker.getInstance();
            state.trackPath = trackArray;
            // trackStart is the time of this call, and the next save time is derived from it.
            state.trackStart = new Date();
            state.nextSaveTime = AppUtils.saveTimeAfter(state.trackStart);
        }

        TrackLogStore.instance.refreshSeason();

        GpsTracker state = GpsTracker.getInstance();
        if (AppPrefs.getBoolean("runLogEnabled")) {
            // Runs 2000 ms later on the state's handler, and only while runLogEnabled is set.
            state.mainHandler.postDelayed(new LocationTask(state, 2), 2000L);
        }
    }

    public abstract void reset();

    public abstract void stop();

    public abstract void uploadLog(DictionaryList log, String fileName);

    public abstract void deleteRemote(String fileName);

    /**
     * Process sync data.
     *
     * @param data  Synced data structure.
     * @param type  Data type.
     */
    public abstract void onData(DictionaryList data, String type);

    /**
     * Process sync message.
     *
     * @param message  Message text.
     */
    public abstract void onMessage(String message);
}
