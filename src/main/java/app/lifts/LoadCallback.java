/*
 * Clears TappedApp.configRequest before anything else, so the slot is free even if
 * loadConfiguration throws. A result that is not a String throws ClassCastException.
 */
package app.lifts;

import com.welriria.app.TappedApp;

import loading.ImageLoadCallback;

/**
 * Receives the remote configuration: a fetched text is stored through loadConfiguration. Either
 * way the request is over, so a later start or resume may fetch again.
 */
public final class LoadCallback extends ImageLoadCallback {
    @Override
    public final void onSuccess(Object result) {
        TappedApp.configRequest = null;
        TappedApp.loadConfiguration((String) result);
    }

    @Override
    public final void onFailure(Exception e) {
        TappedApp.configRequest = null;
    }
}
