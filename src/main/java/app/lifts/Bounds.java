package app.lifts;

/**
 * Plain holder for a latitude and longitude range; nothing checks min against max.
 */
public final class Bounds {

    public double minLat;
    public double maxLat;
    public double minLon;
    public double maxLon;
}
