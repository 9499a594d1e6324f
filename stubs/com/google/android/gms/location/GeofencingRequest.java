// Stand-in for Play services' GeofencingRequest: the fences to add and the initial trigger.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

import c7.j_2;

public final class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    final List<j_2> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<j_2> geofences, int initialTrigger) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<j_2> geofences = new ArrayList<>();
        private int initialTrigger;

        public Builder addGeofence(j_2 geofence) {
            geofences.add(geofence);
            return this;
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
        }
    }
}
