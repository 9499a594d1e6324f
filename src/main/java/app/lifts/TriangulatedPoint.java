/*
 * Holds one mapped point together with the scale used to weight it.
 */
package app.lifts;

import geo.LatLng;

/**
 * A point mapped through one triangle of the calibration grid (ResortMap.triangulate), with the
 * scale that weights it against the cell's other triangle.
 */
public final class TriangulatedPoint {
    public LatLng point;
    public double scale;
}
