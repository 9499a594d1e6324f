// Stand-in for Pushwoosh's deep-link handler (only library code copied into the app calls it): there are no
// deferred deep links here, so a result changes nothing.
package com.pushwoosh;

import android.content.Context;

import com.pushwoosh.function.Result;

public class DeepLinkActivity {
    public static void b(Context context, Result result) {
    }
}
