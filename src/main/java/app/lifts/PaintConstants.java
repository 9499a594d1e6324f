package app.lifts;

import android.graphics.drawable.ColorDrawable;

import com.welriria.app.TappedApp;

/**
 * NONE is always 0. The static block runs when the class is first used.
 */
public abstract class PaintConstants {
    public static final int NONE;

    static {
        NONE = 0;
        // Reading the drawable makes sure TappedApp is initialised
        ColorDrawable drawable = TappedApp.transparentDrawable;
    }
}
