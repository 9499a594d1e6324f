/*
 * Callbacks a map view makes to its delegate; touched gets the raw event plus the point already
 * mapped into image coordinates.
 */
package events;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

/** Told by a MapView when it moves, when it draws, and when it is tapped (at a map image point). */
public interface MapEventListener {
    void mapMoved();

    void onDelegateDraw(Canvas canvas);

    void touched(MotionEvent event, PointF point);
}
