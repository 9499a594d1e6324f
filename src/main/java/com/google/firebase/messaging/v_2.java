package com.google.firebase.messaging;

import com.welriria.app.TappedApp;

import app.lifts.LeaderboardManager;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;

/**
 * OkHttp callback of a leaderboard POST, PATCH or DELETE (LeaderboardManager.sendRequest). It
 * fails as a leaderboard rest.RequestCallback does; its answer, an empty one as an empty
 * dictionary, goes to TaskRunnable case 10 on the main thread.
 */
public final class v_2 extends rest.RequestCallback {
    /** The resource path. */
    public final String b;
    /** The full URL. */
    public final String c;
    /** The HTTP method. */
    public final String d;
    public final LeaderboardManager e;

    public v_2(LeaderboardManager manager, String path, String url, String method) {
        super(10, path, manager, url);
        this.e = manager;
        this.b = path;
        this.c = url;
        this.d = method;
    }

    @Override
    protected void answered(ConfigItem result) {
        TappedApp.mainHandler.post(new TaskRunnable(10, this, result instanceof Dictionary ? result : new Dictionary()));
    }
}
