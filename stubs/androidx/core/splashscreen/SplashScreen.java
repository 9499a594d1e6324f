// Stand-in for androidx.core.splashscreen.SplashScreen: the activity's own theme serves as the splash theme here.
package androidx.core.splashscreen;

import android.app.Activity;

public final class SplashScreen {
    /**
     * Empty here, while the library switches to postSplashScreenTheme.
     */
    public static void installSplashScreen(Activity activity) {
    }
}
