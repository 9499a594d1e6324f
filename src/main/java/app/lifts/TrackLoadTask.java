/*
 * Reads each named track file through the store's cache on a worker thread, then finishes on the
 * handler's thread. There the logs are appended, the totals are recomputed and a broadcast goes
 * out.
 */
package app.lifts;

import android.os.Handler;

import com.welriria.app.TappedApp;

import data.Dictionary;
import data.DictionaryList;

import java.util.ArrayList;

/**
 * Builds the logs of the given track files on the store's executor, then, on the handler, fills
 * the list that loadSeasonLogs (kind 0) or loadAllLogs (kind 1) returned, updates its totals and
 * broadcasts. Files that give no log are skipped.
 */
public final class TrackLoadTask implements Runnable {
    public final TrackLogStore store;
    public final ArrayList files;
    public final Handler handler;
    public final int kind;
    /** The list handed out before loading started; callers keep a reference to it. */
    public final DictionaryList target;

    public TrackLoadTask(TrackLogStore store, ArrayList files, Handler handler, int kind) {
        this.store = store;
        this.files = files;
        this.handler = handler;
        this.kind = kind;
        // The list is chosen at construction, so a later swap of the store's list does not
        // redirect this load.
        this.target = kind == 0 ? store.seasonLogs : store.allLogs;
    }

    @Override
    public final void run() {
        // Logs are gathered in a local list first, so the shared target is only changed on the
        // handler's thread.
        ArrayList<Dictionary> logs = new ArrayList<>(files.size());
        for (Object name : files) {
            Dictionary log = store.getCachedLog((String) name);
            if (log != null)
                logs.add(log);
        }
        handler.post(() -> {
            target.items.addAll(logs);
            if (kind == 0) {
                // The identity check skips totals and the broadcast when the store has replaced
                // its list since then; a stale load only fills the list it was given.
                if (target == store.seasonLogs) {
                    store.seasonTotals = TrackLogStore.summarize(target);
                    TappedApp.broadcastAction(TrackLogStore.logsUpdatedAction);
                }
            } else if (target == store.allLogs) {
                store.allTotals = TrackLogStore.summarize(target);
                TappedApp.broadcastAction(TrackLogStore.seasonLogsUpdatedAction);
            }
        });
    }
}
