package app.lifts;

import geo.LatLng;

/**
 * Plain holder of a position and zoom level; no invariants are enforced.
 */
public final class MapViewport {
    public LatLng bounds;
    public double zoom;
}
