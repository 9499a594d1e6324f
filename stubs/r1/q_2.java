// Stand-in for media3's Log: f logs at info level.
package r1;

import android.util.Log;

public class q_2 {
    public static void f(String tag, String message) {
        Log.i(tag, message);
    }
}
