/*
 * Adapts a location listener to a Consumer. Each accepted value is cast to Location and passed
 * straight to onLocationChanged, with no filtering and no change of thread; null is passed on as
 * null.
 */
package app.lifts;

import android.location.Location;

import androidx.core.location.LocationListenerCompat;

import java.util.function.Consumer;

public final class CurrentLocationConsumer implements Consumer {
    public final LocationListenerCompat listener;

    public CurrentLocationConsumer(LocationListenerCompat newListener) {
        listener = newListener;
    }

    @Override
    public final void accept(Object value) {
        // Any value that is neither a Location nor null throws ClassCastException here.
        Location location = (Location)value;
        listener.onLocationChanged(location);
    }
}
