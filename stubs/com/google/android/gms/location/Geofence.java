// Stand-in for Play services' Geofence: a circular region with a request id, and its Builder.
package com.google.android.gms.location;

import com.google.android.gms.internal.location.zzef;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private long expirationDuration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** Milliseconds from when the fence is added, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long expirationDuration) {
            this.expirationDuration = expirationDuration;
            return this;
        }

        /**
         * Checks nothing and never throws, unlike Play services, which throws
         * IllegalArgumentException when the id, transition types, region or expiration was never
         * set.
         */
        public Geofence build() {
            return new zzef(requestId, latitude, longitude, radius, transitionTypes, expirationDuration);
        }
    }
}
