package app.net;

import com.welriria.app.TappedApp;

import java.io.IOException;

import api.ApiCall;
import app.lifts.RemoteDataCache;
import app.lifts.TaskRunnable;
import http.HttpResponse;
import http.RequestCallback;
import loading.ImageLoadCallback;

/**
 * OkHttp callback for a posted form. Failures reach callback on the main thread through
 * TaskRunnable cases 6 and 7; the body of a 2xx response is handed to callback.onSuccess.
 */
public final class HttpResponseHandler implements RequestCallback {
    public final RemoteDataCache cache;
    public final ImageLoadCallback callback;
    public final int kind;

    public HttpResponseHandler(RemoteDataCache cache, ImageLoadCallback callback, int kind) {
        this.cache = cache;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onFailure(ApiCall call, IOException e) {
        TappedApp.mainHandler.post(new TaskRunnable(6, this, e));
    }

    @Override
    public final void onResponse(ApiCall call, HttpResponse response) throws IOException {
        if (!response.isSuccessful()) {
            TappedApp.mainHandler.post(new TaskRunnable(7, this, response));
            return;
        }
        this.callback.onSuccess(response.body().string());
    }
}
