/*
 * Adds map behaviour to TouchImageView. Positions are converted both ways between image pixels and
 * view pixels with view = image * zoom + trans. Pan, zoom and tap events come through the parent's
 * update and tapped hooks and go on to the delegate. Every method that moves the map ends in
 * update, so the image stays inside the view's limits and the delegate hears mapMoved.
 */
package com.welriria.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import events.MapEventListener;

/**
 * A map image that pans and zooms. Its delegate is told when it moves, draws over it after the
 * image (in view coordinates), and is told of taps with the map image point tapped.
 */
public class MapView extends TouchImageView {
    public MapEventListener delegate;
    /** The scale type that setZoom is given back; the map is always drawn through its matrix. */
    public ScaleType scaleType = ScaleType.MATRIX;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image point at the centre of the view, as fractions of the image size. */
    public PointF getScrollPosition() {
        Drawable drawable = getDrawable();
        // Inverts view = image * zoom + trans at the view centre and divides by the image size.
        // With a width of 1000, transX -500, zoom 2 and image width 1000: (500 + 500) / 2 / 1000 =
        // 0.5. A null drawable throws here.
        return new PointF((getWidth() / 2f - transX) / zoom / drawable.getIntrinsicWidth(),
                (getHeight() / 2f - transY) / zoom / drawable.getIntrinsicHeight());
    }

    /** Zooms and centres the view on the image point at the fractions (x, y) of the image size. */
    public void setZoom(float zoom, float x, float y, ScaleType scaleType) {
        this.scaleType = scaleType;
        // The zoom is set without zoomAt, because the centre is placed anew right after.
        this.zoom = Math.max(minZoom, Math.min(zoom, maxZoom));
        Drawable drawable = getDrawable();
        setCenter(x * drawable.getIntrinsicWidth(), y * drawable.getIntrinsicHeight());
    }

    /** Centres the view on an image point. */
    public void setCenter(float x, float y) {
        transX = getWidth() / 2f - x * zoom;
        transY = getHeight() / 2f - y * zoom;
        update();
    }

    /** Brings an image rectangle into view: zooms out until it fits, then moves the least. */
    public void zoomToRect(RectF rect) {
        float fit = Math.min(getWidth() / rect.width(), getHeight() / rect.height());
        // The method only zooms out; a rectangle that already fits leaves the zoom as it is, and
        // minZoom can keep it from fitting.
        if (fit < zoom) {
            zoomAt(fit, getWidth() / 2f, getHeight() / 2f);
        }
        float left = rect.left * zoom + transX, right = rect.right * zoom + transX;
        float top = rect.top * zoom + transY, bottom = rect.bottom * zoom + transY;
        // The rectangle moves by the smaller amount that shows it. If it sticks out 40 px on the
        // left, it moves right by 40; if it sticks out 30 px on the right, it moves left by 30; if
        // it is already inside, it stays.
        transX -= left < 0 ? left : Math.max(0, right - getWidth());
        transY -= top < 0 ? top : Math.max(0, bottom - getHeight());
        update();
    }

    /** The view point at which an image point is shown. */
    public PointF imageToViewPoint(float x, float y) {
        // The inverse of the tap conversion in tapped, so a drawn overlay and a tapped point
        // agree.
        return new PointF(x * zoom + transX, y * zoom + transY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The delegate draws after the image, in view pixels, so its overlay lies on top.
        super.onDraw(canvas);
        if (delegate != null) {
            delegate.onDelegateDraw(canvas);
        }
    }

    @Override
    protected void tapped(MotionEvent event) {
        if (delegate != null) {
            // Turns the tap into image pixels, the same space that setCenter and zoomToRect take.
            delegate.touched(event, new PointF((event.getX() - transX) / zoom, (event.getY() - transY) / zoom));
        }
    }

    @Override
    protected void moved() {
        if (delegate != null) {
            delegate.mapMoved();
        }
    }
}
