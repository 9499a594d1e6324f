/*
 * Delivers one RemoteDataCache fetch result to the main thread. The cache, callback, request and
 * mode are kept here for the TaskRunnable to read. Each outcome has its own case: 2 for a
 * transport failure, 3 for a non-2xx reply (the Response itself), 4 for the body and 5 for an
 * exception while reading or decoding. Exactly one post happens per call.
 */
package callbacks;

import android.graphics.BitmapFactory;

import com.welriria.app.TappedApp;

import java.io.IOException;

import okhttp3.Call;
import app.lifts.RemoteDataCache;
import app.lifts.TaskRunnable;
import okhttp3.Response;
import okhttp3.Callback;
import loading.ImageLoadCallback;
import okhttp3.Request;

/**
 * OkHttp callback of RemoteDataCache. The body, as text (mode 0) or a decoded bitmap (mode 1), or
 * the failure goes to callback on the main thread through TaskRunnable cases 2 to 5.
 */
public final class CallbackTask implements Callback {
    public final RemoteDataCache cache;
    public final ImageLoadCallback callback;
    public final Request request;
    public final int mode;

    public CallbackTask(RemoteDataCache cache, ImageLoadCallback callback, Request request, int mode) {
        this.cache = cache;
        this.callback = callback;
        this.request = request;
        this.mode = mode;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        TappedApp.mainHandler.post(new TaskRunnable(2, this, e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Any status outside 2xx is a failure, reported with its code.
        if (!response.isSuccessful()) {
            TappedApp.mainHandler.post(new TaskRunnable(3, this, response));
            return;
        }
        try {
            // Any mode other than 1 reads text. decodeStream returns null for data it cannot
            // decode, and that null goes to case 4 rather than case 5.
            Object result = this.mode == 1
                    ? BitmapFactory.decodeStream(response.body().byteStream())
                    : response.body().string();
            TappedApp.mainHandler.post(new TaskRunnable(4, this, result));
        } catch (Exception e) {
            TappedApp.mainHandler.post(new TaskRunnable(5, this, e));
        }
    }
}
