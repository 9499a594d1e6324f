/*
 * Turns an upload-status reply into at most one main-thread task. A transport failure or a non-2xx
 * status goes to case 15 with the uploader and an IOException. A 2xx JSON object goes to case 13
 * with this callback. A 2xx reply that is not a JSON object posts nothing.
 */
package callbacks;

import com.welriria.app.TappedApp;

import java.io.IOException;

import okhttp3.Call;
import app.lifts.AppUtils;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import okhttp3.Response;
import okhttp3.Callback;

/**
 * The app's Strava upload-status request callback (kind 13; url: the request URL, uploader: the
 * StravaUploader; read by TaskRunnable case 13). Kind 14 only holds two providers that library code
 * copied into the app builds (new UploadStatusCallback(14, provider, provider)).
 */
public final class UploadStatusCallback implements Callback {
    public final int kind;
    public final Object url;
    public final Object uploader;

    public UploadStatusCallback(int kind, Object url, Object uploader) {
        this.kind = kind;
        this.url = url;
        this.uploader = uploader;
    }

    /** Upload status: a JSON answer goes to TaskRunnable case 13, a failure to case 15. */
    @Override
    public final void onFailure(Call call, IOException e) {
        // Case 15 receives the uploader itself rather than this callback.
        TappedApp.mainHandler.post(new TaskRunnable(15, this.uploader, e));
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is parsed before the status check, so an error body is read and then discarded.
        // The exception carries only the code, e.g. "HTTP response code 500".
        ConfigItem result = AppUtils.parseJson(response.body().string());
        if (!response.isSuccessful()) {
            TappedApp.mainHandler.post(new TaskRunnable(15, this.uploader, new IOException("HTTP response code " + response.code())));
        } else if (result instanceof Dictionary) {
            TappedApp.mainHandler.post(new TaskRunnable(13, this, result));
        }
    }
}
