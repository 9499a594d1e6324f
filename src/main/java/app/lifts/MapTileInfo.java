/*
 * Plain holder for a map's width, height, scale and tile grid points.
 */
package app.lifts;

public final class MapTileInfo {
    public int width;
    public int height;
    public double scale;
    public GridPoint[] tiles;
}
