// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager: in-process broadcasts, delivered on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler;
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receivers = new HashMap<>();
    private final ArrayList<Object[]> pending = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /** One per application. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        // A call with another application context makes a new manager here and drops the receivers
        // registered so far, while the library keeps its first instance for good.
        if (instance == null || instance.appContext != context.getApplicationContext()) instance = new LocalBroadcastManager(context.getApplicationContext());
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.computeIfAbsent(receiver, r -> new ArrayList<>()).add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    /** Queues the intent for every receiver whose filter matches it; true if any does. */
    public boolean sendBroadcast(Intent intent) {
        ArrayList<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (receivers) {
            String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
            for (java.util.Map.Entry<BroadcastReceiver, ArrayList<IntentFilter>> e : receivers.entrySet()) {
                for (IntentFilter filter : e.getValue()) {
                    if (filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcast") >= 0) {
                        matched.add(e.getKey());
                        break;
                    }
                }
            }
            if (matched.isEmpty()) return false;
            pending.add(new Object[] {intent, matched});
        }
        handler.post(this::executePendingBroadcasts);
        return true;
    }

    /** Delivers the queued broadcasts now, to the receivers still registered. */
    @SuppressWarnings("unchecked")
    public void executePendingBroadcasts() {
        while (true) {
            Object[] record;
            synchronized (receivers) {
                if (pending.isEmpty()) return;
                record = pending.remove(0);
            }
            for (BroadcastReceiver receiver : (ArrayList<BroadcastReceiver>) record[1]) {
                boolean registered;
                synchronized (receivers) {
                    registered = receivers.containsKey(receiver);
                }
                if (registered) receiver.onReceive(appContext, (Intent) record[0]);
            }
        }
    }
}
