// Stand-in for androidx.appcompat.app.AppCompatDelegate: the app-wide night mode; AppCompatDelegateImpl is the delegate itself.
package androidx.appcompat.app;

public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_UNSPECIFIED = -100;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int defaultNightMode = MODE_NIGHT_UNSPECIFIED;

    /** Activities created from now on use this night mode. */
    public static void setDefaultNightMode(int mode) {
        // Stores any value; AppCompat ignores unknown modes and updates running activities.
        defaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return defaultNightMode;
    }
}
