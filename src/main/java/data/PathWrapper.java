/*
 * Builds an android Path in map image coordinates once at construction; kind 0 is an open polyline
 * from point strings, kind 1 a closed circle or rectangle.
 */
package data;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.lifts.AppUtils;

/** A trail's shape on a map: a line through "{x,y}" points, or a filled dot or area (kind 1). */
public class PathWrapper extends ConfigItem {
    static final float DOT_RADIUS = 6;

    public final Path path;
    public final int kind;

    PathWrapper(Path path, int kind) {
        this.path = path;
        this.kind = kind;
    }

    public PathWrapper(String[] coordinates) {
        this(new Path(), 0);
        for (int i = 0; i < coordinates.length; i++) {
            PointF p = AppUtils.parsePoint(coordinates[i]);
            // The first point starts the line and each later one extends it; an empty array leaves
            // the path empty.
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
    }

    public PathWrapper(PointF point) {
        this(new Path(), 1);
        path.addCircle(point.x, point.y, DOT_RADIUS, Path.Direction.CW);
    }

    public PathWrapper(RectF rect) {
        this(new Path(), 1);
        path.addRect(rect, Path.Direction.CW);
    }
}
