// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager under its obfuscated name (see broadcast.ActivityBroadcaster).
package n1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import broadcast.ActivityBroadcaster;

public final class b_2 extends ActivityBroadcaster {
    private static b_2 instance;

    private b_2(Context context) {
        super(context);
    }

    /** getInstance: one per application. */
    public static synchronized b_2 b(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) instance = new b_2(context.getApplicationContext());
        return instance;
    }

    /** registerReceiver. */
    public void c(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    /** registerReceiver. */
    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    /** unregisterReceiver. */
    public void e(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /** unregisterReceiver. */
    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /** sendBroadcast. */
    public boolean d(Intent intent) {
        return sendBroadcast(intent);
    }

    /** executePendingBroadcasts. */
    public void a() {
        executePendingBroadcasts();
    }
}
