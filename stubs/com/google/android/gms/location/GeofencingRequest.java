// Stand-in for Play services' GeofencingRequest: the fences to add and the initial trigger.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    final List<Geofence> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();
        /**
         * Defaults to 0, so the first fix after adding triggers nothing, where Play services
         * defaults to enter plus dwell.
         */
        private int initialTrigger;

        public Builder addGeofence(Geofence geofence) {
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
