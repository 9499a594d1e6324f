// Stand-in for Filament's UiHelper, which ties a renderer to its view's surface; there is no surface here.
package com.google.android.filament.android;

public class UiHelper {
    /**
     * Does nothing, unlike Filament, which frees the resources of the native window given to
     * attachTo.
     */
    public void detach() {
    }
}
