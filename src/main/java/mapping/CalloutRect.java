/*
 * Mutable ConfigItem; a fresh one lies on no map, with mapIndex -1 and center at 0, 0.
 */
package mapping;

import android.graphics.PointF;

import data.ConfigItem;

/**
 * Where a location lies on the maps: the map's index (-1 when it lies on none) and the point on
 * that map's image. Kept in a Dictionary under "rect".
 */
public class CalloutRect extends ConfigItem {
    public PointF center = new PointF();
    public int mapIndex = -1;
}
