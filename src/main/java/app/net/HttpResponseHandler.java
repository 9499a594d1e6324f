/*
 * Hands an OkHttp result back to the app's callback. Network failures and non-2xx responses are
 * posted to the main thread as TaskRunnable jobs. The body of a successful response is read as
 * text and passed on.
 */
package app.net;

import com.welriria.app.TappedApp;

import java.io.IOException;

import okhttp3.Call;
import app.lifts.RemoteDataCache;
import app.lifts.TaskRunnable;
import okhttp3.Response;
import okhttp3.Callback;
import loading.ImageLoadCallback;

/**
 * OkHttp callback for a posted form. Failures reach callback on the main thread through
 * TaskRunnable cases 6 and 7; the body of a 2xx response is handed to callback.onSuccess.
 */
public final class HttpResponseHandler implements Callback {
    public final RemoteDataCache cache;
    public final ImageLoadCallback callback;
    public final int kind;

    public HttpResponseHandler(RemoteDataCache cache, ImageLoadCallback callback, int kind) {
        this.cache = cache;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The failure is posted rather than handled here, because OkHttp calls onFailure on its
        // own worker thread.
        TappedApp.mainHandler.post(new TaskRunnable(6, this, e));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            TappedApp.mainHandler.post(new TaskRunnable(7, this, response));
            // Returning here means the body of an error response is never read on this path.
            return;
        }
        // Unlike the failure paths, success runs on OkHttp's thread. string() reads the whole body
        // into memory and closes it.
        this.callback.onSuccess(response.body().string());
    }
}
