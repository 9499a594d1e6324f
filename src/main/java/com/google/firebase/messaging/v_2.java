package com.google.firebase.messaging;

import com.welriria.app.TappedApp;

import java.io.IOException;

import api.ApiCall;
import app.lifts.DateUtil;
import app.lifts.LeaderboardManager;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import http.HttpResponse;
import http.RequestCallback;

/**
 * OkHttp callback of a leaderboard POST, PATCH or DELETE (LeaderboardManager.sendRequest). The
 * answer, an empty one as an empty dictionary, goes to TaskRunnable case 10 on the main thread; a
 * failure goes to case 8. An error answer is first matched against the manager's known errors.
 */
public final class v_2 implements RequestCallback, Runnable {
    /** The resource path. */
    public final String b;
    /** The full URL. */
    public final String c;
    /** The HTTP method. */
    public final String d;
    public final LeaderboardManager e;
    public String errorText;
    public int errorCode;

    public v_2(LeaderboardManager manager, String path, String url, String method) {
        this.e = manager;
        this.b = path;
        this.c = url;
        this.d = method;
    }

    @Override
    public final void onFailure(ApiCall call, IOException e) {
        TappedApp.mainHandler.post(new TaskRunnable(8, this.e, e));
    }

    @Override
    public final void onResponse(ApiCall call, HttpResponse response) throws IOException {
        String text = response.body().string();
        if (!response.isSuccessful()) {
            this.errorText = text;
            this.errorCode = response.code;
            TappedApp.mainHandler.post(this);
            return;
        }
        ConfigItem result = DateUtil.parseJson(text);
        TappedApp.mainHandler.post(new TaskRunnable(10, this, result instanceof Dictionary ? result : new Dictionary()));
    }

    /** Reports an error answer on the main thread. */
    @Override
    public final void run() {
        if (!LeaderboardManager.handleErrorMessage(this.e, this.errorText, this.errorCode)) {
            new TaskRunnable(8, this.e, new IOException("HTTP response code " + this.errorCode + ": " + this.errorText)).run();
        }
    }
}
