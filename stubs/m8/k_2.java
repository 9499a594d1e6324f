// Stand-in for Play Core's logger.
package m8;

import android.util.Log;

import java.util.Locale;

public final class k_2 {
    public final String a;

    public k_2(String tag) {
        this.a = tag;
    }

    public static String e(String tag, String format, Object[] args) {
        return tag + " : " + String.format(Locale.US, format, args);
    }

    public void d(String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
            Log.d("PlayCore", e(a, format, args));
        }
    }
}
