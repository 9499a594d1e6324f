/*
 * Parses each wait-time service reply as JSON whatever its status. Object results are forwarded to
 * the main thread as TaskRunnable case 1, which can read client, path and kind from this callback.
 * Other results are dropped.
 */
package callbacks;

import com.welriria.app.TappedApp;

import java.io.IOException;

import okhttp3.Call;
import app.lifts.AppUtils;
import app.lifts.WaitTimeApi;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import okhttp3.Response;
import okhttp3.Callback;

/**
 * OkHttp callback of a wait-time service request. A JSON object in the answer, an error included,
 * goes to TaskRunnable case 1 on the main thread.
 */
public final class PostCallback implements Callback {
    public final WaitTimeApi client;
    public final String path;
    public final int kind;

    public PostCallback(WaitTimeApi client, String path, int kind) {
        this.client = client;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The wait time stays pending in the client and goes out after the next authentication.
        e.printStackTrace();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // There is no status check, so an error reply whose body is a JSON object is forwarded
        // like any other. A body that is not an object posts nothing.
        ConfigItem result = AppUtils.parseJson(response.body().string());
        if (result instanceof Dictionary) {
            TappedApp.mainHandler.post(new TaskRunnable(1, this, result));
        }
    }
}
