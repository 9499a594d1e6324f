/*
 * Callback for a leaderboard write request that changes only what a 2xx answer does: that answer
 * goes to TaskRunnable case 10 with this callback. Failures and error answers follow
 * RequestCallback with the manager as target, so they report as case 8.
 */
package rest;

import com.welriria.app.TappedApp;

import app.lifts.LeaderboardManager;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;

/**
 * OkHttp callback of a leaderboard POST, PATCH or DELETE (LeaderboardManager.sendRequest). It
 * fails as a leaderboard RequestCallback does; its answer, an empty one as an empty
 * dictionary, goes to TaskRunnable case 10 on the main thread.
 */
public final class LeaderboardRequestCallback extends RequestCallback {
    /** The resource path. */
    public final String resourcePath;
    /** The full URL. */
    public final String url;
    /** The HTTP method. */
    public final String method;
    public final LeaderboardManager manager;

    public LeaderboardRequestCallback(LeaderboardManager manager, String path, String url, String method) {
        super(10, path, manager, url);
        this.manager = manager;
        this.resourcePath = path;
        this.url = url;
        this.method = method;
    }

    @Override
    protected void answered(ConfigItem result) {
        // Unlike the base class, this replaces a null or non-dictionary answer with an empty
        // Dictionary, so case 10 runs for every 2xx response.
        TappedApp.mainHandler.post(new TaskRunnable(10, this, result instanceof Dictionary ? result : new Dictionary()));
    }
}
