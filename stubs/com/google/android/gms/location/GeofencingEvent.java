// Stand-in for Play services' GeofencingEvent: error code (-1 none), transition and triggering fences.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class GeofencingEvent {
    private final int errorCode;
    private final int geofenceTransition;
    private final List<Geofence> triggeringGeofences;

    /**
     * The location argument is dropped, so the triggering location cannot be read back, unlike
     * with Play services' getTriggeringLocation.
     */
    public GeofencingEvent(List<Geofence> geofences, int errorCode, int transition, Location location) {
        this.triggeringGeofences = geofences;
        this.errorCode = errorCode;
        this.geofenceTransition = transition;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggeringGeofences;
    }
}
