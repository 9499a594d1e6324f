/*
 * mapIndex tells which map this listener shows; newPoint gives the position already placed on a
 * map image along with that map's index.
 */
package location;

import android.graphics.PointF;
import android.location.Location;

/** A map that shows the GPS position: its map index, and the heading, fix and tracking modes. */
public interface MapLocationListener {
    int mapIndex();

    void newHeading(float heading);

    void newPoint(PointF point, int mapIndex, Location location);

    void runModeChanged(int active, int previous);
}
