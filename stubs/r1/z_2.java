// Stand-in for media3's HandlerWrapper: a is the wrapped Handler; c posts, d sends an empty message.
package r1;

import android.os.Handler;

public class z_2 {
    public final Handler a;

    public z_2(Handler handler) {
        this.a = handler;
    }

    public boolean c(Runnable runnable) {
        return a.post(runnable);
    }

    public boolean d(int what) {
        return a.sendEmptyMessage(what);
    }
}
