package com.google.firebase.iid;

import com.welriria.app.TappedApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.ApiCall;
import app.lifts.AppUtils;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import http.HttpResponse;
import http.RequestCallback;

/**
 * One class for three roles: a toString helper (new m_2(instance), b(value, name), toString()), a provider that
 * library code copied into the app builds (new m_2(14, provider, provider)), and the app's Strava upload-status
 * request callback (b: the request path, c: the StravaUploader; read by TaskRunnable case 13).
 */
public final class m_2 implements RequestCallback {
    public final int a;
    public final Object b;
    public final Object c;
    private final List<String> fields = new ArrayList<>();
    private String className;

    public m_2(Object instance) {
        this(0, null, null);
        this.className = instance.getClass().getSimpleName();
    }

    public m_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    public m_2 b(Object value, String name) {
        fields.add(name + "=" + value);
        return this;
    }

    /** Upload status: a JSON answer goes to TaskRunnable case 13, a failure to case 15. */
    @Override
    public final void onFailure(ApiCall call, IOException e) {
        TappedApp.mainHandler.post(new TaskRunnable(15, this.c, e));
    }

    @Override
    public final void onResponse(ApiCall call, HttpResponse response) throws IOException {
        ConfigItem result = AppUtils.parseJson(response.body().string());
        if (!response.isSuccessful()) {
            TappedApp.mainHandler.post(new TaskRunnable(15, this.c, new IOException("HTTP response code " + response.code)));
        } else if (result instanceof Dictionary) {
            TappedApp.mainHandler.post(new TaskRunnable(13, this, result));
        }
    }

    @Override
    public String toString() {
        return className == null ? super.toString() : className + "{" + String.join(", ", fields) + "}";
    }
}
