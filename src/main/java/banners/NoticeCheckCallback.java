/*
 * Handles the reply to a notice check. Only a 304 or a 2xx reply writes preferences. Any other
 * status, and any transport failure, leaves lastNoticeCheck unchanged. A JSON object result is
 * posted with this callback, so the main-thread task can reach the holder through notices.
 * checking is cleared on every path, an exception included, so a later check is not blocked.
 */
package banners;

import com.welriria.app.TappedApp;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import app.lifts.AppPrefs;
import app.lifts.AppUtils;
import app.lifts.TaskRunnable;
import data.ConfigItem;
import data.Dictionary;
import okhttp3.Response;
import okhttp3.Callback;

/**
 * OkHttp callback of the notice check. New notices go to TaskRunnable case 11 on the main thread,
 * with the check date and ETag stored; a 304 only stores the check date. The check is no longer in
 * flight once the answer or failure arrives.
 */
public final class NoticeCheckCallback implements Callback {
    public final NoticeHolder notices;

    public NoticeCheckCallback(NoticeHolder notices) {
        this.notices = notices;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        this.notices.checking = false;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        try {
            // 304 lies outside the 2xx range that isSuccessful accepts, so it must be tested first
            // or the reply would be ignored.
            if (response.code() == 304) {
                AppPrefs.putDate("lastNoticeCheck", new Date());
            } else if (response.isSuccessful()) {
                // Read and parsed before any preference is written, so a body read that throws
                // leaves the check date and ETag at their old values.
                ConfigItem result = AppUtils.parseJson(response.body().string());
                AppPrefs.putDate("lastNoticeCheck", new Date());
                String etag = response.header("ETag");
                if (etag != null) {
                    AppPrefs.putString("lastNoticeETag", etag);
                }
                // A result that is not an object, such as an array, still counts as checked but
                // changes no notice.
                if (result instanceof Dictionary) {
                    TappedApp.mainHandler.post(new TaskRunnable(11, this, result));
                }
            }
        } finally {
            this.notices.checking = false;
        }
    }
}
