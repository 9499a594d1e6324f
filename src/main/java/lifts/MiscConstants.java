package lifts;

import android.graphics.drawable.ColorDrawable;

import com.welriria.app.TappedApp;

/**
 * value is always 0. The static block runs when the class is first used.
 */
public abstract class MiscConstants {
    public static final int value;

    static {
        value = 0;
        // Reading the drawable makes sure TappedApp is initialised
        ColorDrawable drawable = TappedApp.transparentDrawable;
    }
}
