/*
 * A SyncClient whose callbacks all do nothing. With it as the data source, saving or deleting a
 * log reaches nothing remote, and reset or stop change no state.
 */
package app.lifts;

import data.DictionaryList;

/**
 * Sync client that ignores all sync events.
 */
public final class LocalSyncClient extends SyncClient {
    /**
     * Starts null; no code in this class assigns it.
     */
    public static LocalSyncClient instance = null;

    @Override
    public final void reset() {

    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onData(DictionaryList data, String type) {

    }

    @Override
    public final void stop() {
    }

    @Override
    public final void uploadLog(DictionaryList log, String fileName) {
    }

    @Override
    public final void deleteRemote(String fileName) {
    }
}
