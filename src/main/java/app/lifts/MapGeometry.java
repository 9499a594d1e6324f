/*
 * Plain holder of map-space points and a rectangle; start, end and bounds stay null until set.
 */
package app.lifts;

import android.graphics.PointF;
import android.graphics.RectF;

import data.ConfigItem;

/** A lift's line from bottom to top and the box around it (LiftStatusLoader.findLiftAt). */
public class MapGeometry extends ConfigItem {
    public PointF start;
    public PointF end;
    public RectF bounds;
}
