/*
 * Plain holder with public fields and no logic. Scale is kept per axis, so the two image axes may
 * stretch by different amounts per metre.
 */
package app.lifts;

import android.graphics.RectF;

/**
 * Grid transform of a map image (ResortMap.buildGridTransform): the image bounds, the rotation
 * in radians, the grid origin, the scale and the image point of the origin.
 */
public class GridTransform {
    public RectF mapRect;
    public double rotation;
    public double originX;
    public double originY;
    public double pixelsPerMeterX;
    public double pixelsPerMeterY;
    public double basePointX;
    public double basePointY;
}
