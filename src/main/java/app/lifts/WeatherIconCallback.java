/*
 * Puts one downloaded forecast icon into the loader's shared icon array and tells listeners about
 * it. A failed download is only logged, and nothing is broadcast.
 */
package app.lifts;

import android.graphics.Bitmap;

import com.welriria.app.TappedApp;

import loading.ImageLoadCallback;

/**
 * A forecast day's icon, fetched from its iconURL: stored in the loader's slot for that day, then
 * FORECAST_UPDATED is broadcast. A failed icon leaves the slot empty.
 */
public final class WeatherIconCallback extends ImageLoadCallback {
    public final ConditionsLoader loader;
    public final int day;

    public WeatherIconCallback(ConditionsLoader loader, int day) {
        this.loader = loader;
        this.day = day;
    }

    @Override
    public final void onSuccess(Object result) {
        Bitmap[] icons = loader.forecastIcons;
        // An icon past the ten slots is dropped.
        if (icons != null && day < icons.length) {
            // The result is cast to Bitmap, so a result of any other type throws here.
            icons[day] = (Bitmap) result;
            // This broadcasts once for each icon stored, so listeners may redraw several times as
            // the icons arrive one by one.
            TappedApp.broadcastAction(ConditionsLoader.FORECAST_UPDATED);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        e.printStackTrace();
    }
}
