/*
 * Shows the image through a matrix built from zoom and the translation of its top left corner.
 * Touches go to a pinch detector and a gesture detector. A pinch calls zoomAt about its focus, and
 * a drag shifts the translation. Every change ends in update, which clamps the translation, sets
 * the matrix and calls the moved hook that subclasses override. Subclasses read and write zoom and
 * the translation directly and must call update after.
 */
package com.welriria.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that pans with a drag and zooms with a pinch. The zoom is the scale from image
 * pixels to view pixels, kept between the least and the greatest zoom (the least wins). An image
 * narrower or shorter than the view is centred in it; a larger one cannot be dragged past its
 * edges.
 */
public class TouchImageView extends ImageView {
    /**
     * One matrix is reused for every update: the scale is set first and the translation added
     * after, giving view = image * zoom + trans.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    protected float zoom = 1f;
    protected float minZoom = 1f;
    protected float maxZoom = 3f;
    /** Where the image's top left corner lies in the view. */
    protected float transX;
    protected float transY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the last event, so multiplying it in builds up
                // the pinch.
                zoomAt(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector see the scrolls and taps that
                // follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Pans are ignored during a pinch, so two fingers only zoom and do not also drag.
                if (!scaleDetector.isInProgress()) {
                    transX -= dx;
                    transY -= dy;
                    update();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tapped(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press goes to the view's own long-click handling.
                performLongClick();
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        // The zoom limits take effect at the next zoom or pinch; the current zoom is not
        // re-clamped here.
        this.maxZoom = maxZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** Zooms about the centre of the view. */
    public void setZoom(float zoom) {
        zoomAt(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Both detectors see every event, and the view always claims the gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is first known here, so the image is clamped or centred for it once.
        update();
    }

    /** A tap that is not part of a double tap. */
    protected void tapped(MotionEvent event) {
        performClick();
    }

    /** Called after each pan or zoom. */
    protected void moved() {
    }

    /** Zooms so that the image point under the view point (x, y) stays there. */
    protected void zoomAt(float newZoom, float x, float y) {
        // The image point under (x, y) is found at the old zoom and put back under (x, y) at the
        // new one. With x 100, transX 0 and zoom 1, imageX is 100; at zoom 2, transX is 100 - 200
        // = -100. Clamping in update can still move the point afterwards.
        float imageX = (x - transX) / zoom;
        float imageY = (y - transY) / zoom;
        // If minZoom is greater than maxZoom, minZoom wins.
        zoom = Math.max(minZoom, Math.min(newZoom, maxZoom));
        transX = x - imageX * zoom;
        transY = y - imageY * zoom;
        update();
    }

    /** Keeps the image within the view and shows it at the current zoom and place. */
    protected void update() {
        Drawable drawable = getDrawable();
        // With no image, the translation is not clamped, but the matrix is still set and moved is
        // still called.
        if (drawable != null) {
            transX = limit(transX, drawable.getIntrinsicWidth() * zoom, getWidth());
            transY = limit(transY, drawable.getIntrinsicHeight() * zoom, getHeight());
        }
        matrix.setScale(zoom, zoom);
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
        moved();
    }

    private static float limit(float offset, float imageSize, int viewSize) {
        if (imageSize <= viewSize) {
            // A smaller image is centred: a 600 px image in a 1000 px view starts at 200.
            return (viewSize - imageSize) / 2;
        }
        // A larger image is kept between viewSize - imageSize and 0: a 2000 px image in a 1000 px
        // view stays within -1000 to 0, so no empty edge shows.
        return Math.max(viewSize - imageSize, Math.min(offset, 0));
    }
}
