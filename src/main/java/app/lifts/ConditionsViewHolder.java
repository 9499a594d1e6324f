package app.lifts;

import model.DictionaryList;

/**
 * Sync client that ignores all sync events.
 */
public final class ConditionsViewHolder extends SyncClient {
    /**
     * Starts null; no code in this class assigns it.
     */
    public static ConditionsViewHolder instance = null;

    @Override
    public final void reset() {

    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onData(DictionaryList data, String type) {

    }
}
