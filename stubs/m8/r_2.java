// Stand-in for Play Core's service connection: calls to the update service run on the main looper.
package m8;

import android.os.Handler;
import android.os.Looper;

public final class r_2 {
    public Handler a() {
        return new Handler(Looper.getMainLooper());
    }
}
