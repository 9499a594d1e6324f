/*
 * Tracks the default network in TappedApp.hasNetwork. The broadcast goes through the main handler
 * because these callbacks arrive on another thread.
 */
package app.lifts;

import android.net.ConnectivityManager;
import android.net.Network;

import com.welriria.app.TappedApp;

/**
 * Default-network callback: keeps TappedApp.hasNetwork current and, when a network comes back,
 * broadcasts ".networkOn" on the main thread (the leaderboard and cams screens listen for it).
 * The callbacks run on a system thread.
 */
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    @Override
    public final void onAvailable(Network network) {
        // Read before the flag is set, so only a change from no network to a network broadcasts,
        // not each new network.
        boolean regained = !TappedApp.hasNetwork;
        TappedApp.hasNetwork = true;
        if (regained)
            TappedApp.mainHandler.post(() -> TappedApp.broadcastAction(".networkOn"));
    }

    @Override
    public final void onLost(Network network) {
        TappedApp.hasNetwork = false;
    }
}
