/*
 * Moves an OkHttp reply onto the main thread through TappedApp.mainHandler, picking the
 * leaderboard or the Strava case by whether target is a LeaderboardManager. An unsuccessful
 * response is stored in errorText and errorCode, and then this object itself is posted, so run
 * reads those fields on the main thread. Subclasses override answered to handle a 2xx answer in
 * their own way.
 */
package rest;

import com.welriria.app.TappedApp;

import java.io.IOException;

import okhttp3.Call;
import app.lifts.AppUtils;
import app.lifts.LeaderboardManager;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import okhttp3.Response;
import okhttp3.Request;

/**
 * OkHttp callback of a request made for the leaderboard or for Strava (target). A JSON answer goes
 * to TaskRunnable case 9 (leaderboard) or 14 (Strava) on the main thread, a failure to case 8 or
 * 15. A leaderboard error answer is first matched against the manager's known errors.
 */
public class RequestCallback implements okhttp3.Callback, Runnable {
    public final int kind;
    /** The resource path, e.g. "users/42/user_group_memberships". */
    public final String path;
    /** The full URL of the request. */
    public final String endpoint;
    public final Object target;
    /**
     * Filled together with errorCode just before this object is posted; run relies on both being
     * set.
     */
    public String errorText;
    public int errorCode;

    public RequestCallback(int kind, String path, Object target, Request request) {
        this(kind, path, target, request.url().toString());
    }

    protected RequestCallback(int kind, String path, Object target, String endpoint) {
        this.kind = kind;
        this.path = path;
        this.target = target;
        this.endpoint = endpoint;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        TappedApp.mainHandler.post(new TaskRunnable(this.target instanceof LeaderboardManager ? 8 : 15, this.target, e));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read before the status is tested, so an error answer keeps its text for the
        // message; string() consumes the body, so it is read only here.
        String text = response.body().string();
        if (!response.isSuccessful()) {
            this.errorText = text;
            this.errorCode = response.code();
            TappedApp.mainHandler.post(this);
            return;
        }
        answered(AppUtils.parseJson(text));
    }

    /** Hands on the answer of a 2xx response (null when it is no JSON); only a dictionary goes on. */
    protected void answered(ConfigItem result) {
        if (result instanceof Dictionary) {
            TappedApp.mainHandler.post(new TaskRunnable(this.target instanceof LeaderboardManager ? 9 : 14, this, result));
        }
    }

    /** Reports an error answer on the main thread. */
    @Override
    public final void run() {
        // A leaderboard error that the manager handles ends here. Every other error, and every
        // Strava error, becomes an IOException such as "HTTP response code 404: <body>". It is run
        // directly because this method already runs on the main thread.
        if (!(this.target instanceof LeaderboardManager)
                || !LeaderboardManager.handleErrorMessage((LeaderboardManager) this.target, this.errorText, this.errorCode)) {
            new TaskRunnable(this.target instanceof LeaderboardManager ? 8 : 15, this.target,
                    new IOException("HTTP response code " + this.errorCode + ": " + this.errorText)).run();
        }
    }
}
