/*
 * Pairs a geographic position with its point on a map image, for calibrating that image.
 */
package app.lifts;

/**
 * Point of a map's calibration grid: its position (latitude, longitude) and the map point it
 * maps to (mapX, mapY); zero mapped values mark a point with no mapping.
 */
public final class GridPoint {

    public double latitude;
    public double mapX;
    public double longitude;
    public double mapY;
}
