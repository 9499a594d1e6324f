// Stand-in for Play Core's AppUpdateManager implementation: the context and the update service it asks.
package l8;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;

public final class e_2 implements AppUpdateManager {
    public final h_2 a;
    public final Context b;

    public e_2(Context context, h_2 service) {
        this.b = context;
        this.a = service;
    }
}
