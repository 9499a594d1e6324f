package app.lifts;

import android.location.Location;

import java.util.function.Consumer;

import tracking.LocationUpdateListener;

public final class CurrentLocationConsumer implements Consumer {
    public final LocationUpdateListener listener;

    public CurrentLocationConsumer(LocationUpdateListener newListener) {
        listener = newListener;
    }

    @Override
    public final void accept(Object value) {
        // Any value that is neither a Location nor null throws ClassCastException here.
        Location location = (Location)value;
        listener.onLocationChanged(location);
    }
}
