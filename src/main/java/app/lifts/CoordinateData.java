/*
 * A single geographic point: latitude and longitude in degrees.
 */
package app.lifts;

import data.ConfigItem;

/** A lift's base or top point in degrees (LiftStatusLoader.parsePoint). */
public class CoordinateData extends ConfigItem {
    public double latitude;
    public double longitude;
}
