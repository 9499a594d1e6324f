/*
 * Mutable latitude and longitude; the empty form starts at 0, 0 and the Location form copies those
 * two only, not altitude.
 */
package geo;

import android.location.Location;

import java.io.Serializable;

/**
 * A position in degrees. It is also the grid coordinate that ResortMap projects onto a map image.
 */
public class LatLng implements Serializable {
    public double latitude;
    public double longitude;

    public LatLng() {
    }

    public LatLng(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
