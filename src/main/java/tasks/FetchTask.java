/*
 * One class does both halves of the load, switched on kind. The reading half passes the same
 * result array to the finishing half it posts, so the text crosses threads through result[0].
 */
package tasks;

import android.os.Handler;

import com.welriria.app.TappedApp;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.lifts.AppUtils;
import app.main.ResponseCallback;

/**
 * Loads an ftp: URL of a RemoteDataCache entry. Kind 13 reads it on the executor's thread into
 * result[0] and posts kind 14 to handler, which finishes the entry as an HTTP answer would: the
 * data goes to its delegates, or they are told of the failure.
 */
public final class FetchTask implements Runnable {
    public final HashMap entry;
    /**
     * One-slot array shared by both halves; it stays null when the read fails.
     */
    public final String[] result;
    public final Handler handler;
    public final int kind;

    public FetchTask(HashMap entry, String[] result, Handler handler, int kind) {
        this.entry = entry;
        this.result = result;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 13) {
            // A java.net.URL opens the ftp scheme itself; the stream is closed when the block
            // ends, whether the read succeeded or not.
            try (InputStream in = new URL((String) this.entry.get("url")).openStream()) {
                this.result[0] = new String(AppUtils.readAll(in), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted even after a failure, so the entry is always finished one way or the other.
            this.handler.post(new FetchTask(this.entry, this.result, this.handler, 14));
        } else {
            // A kind 2 ResponseCallback sends the text through the same success and failure paths
            // that an HTTP answer uses.
            ResponseCallback callback = new ResponseCallback(2, TappedApp.httpClient, this.entry);
            if (this.result[0] != null) {
                callback.onSuccess(this.result[0]);
            } else {
                callback.onFailure(null);
            }
        }
    }
}
