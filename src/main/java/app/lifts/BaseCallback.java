package app.lifts;

import android.graphics.drawable.ColorDrawable;

import com.welriria.app.TappedApp;

import listeners.ResponseListener;

/**
 * Shared base for response listeners. Loading it also initialises TappedApp.
 */
public abstract class BaseCallback implements ResponseListener {
 public static final int DEFAULT_MODE;

 static {
  DEFAULT_MODE = 0;
  // Reading this field makes sure TappedApp is initialised first
  ColorDrawable drawable = TappedApp.transparentDrawable;
 }
}
