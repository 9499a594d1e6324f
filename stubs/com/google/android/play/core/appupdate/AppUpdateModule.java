// Stand-in for Play Core's AppUpdateModule: provides the context.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateModule {
    public final Context context;

    public AppUpdateModule(Context context) {
        this.context = context;
    }
}
