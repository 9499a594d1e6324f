// Stand-in for media3's SystemHandlerWrapper: handler is the wrapped Handler.
package androidx.media3.common.util;

import android.os.Handler;

public class SystemHandlerWrapper {
    public final Handler handler;

    public SystemHandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }
}
