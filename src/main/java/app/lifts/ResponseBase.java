package app.lifts;

import android.graphics.drawable.ColorDrawable;

import com.welriria.app.TappedApp;

import listeners.ResponseListener;

/**
 * The static block runs once, when this class is first initialized, before any subclass.
 */
public abstract class ResponseBase implements ResponseListener {
    public static final int DEFAULT_VALUE = 0;

    static {
        // Reading the field makes sure TappedApp is initialized.
        ColorDrawable drawable = TappedApp.transparentDrawable;
    }
}
