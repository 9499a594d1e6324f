/*
 * Lays out a single content view across a callout sized by setTitle, which must run before layout
 * since onMeasure only reports the stored calloutWidth and calloutHeight. The static count rises
 * with each constructed callout.
 */
package mapping;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriria.core.MapView;

/**
 * A bubble over a map that points at a place. Its content view is laid out over the whole
 * callout; setTitle sizes the callout to the content.
 */
public class CalloutView extends ViewGroup {
    /** Typeface style of the titles. */
    public static int titleStyle;
    /** Priority of the callouts being updated. */
    public static int priority;
    /** Callouts made since it was last reset. */
    public static int count;

    public int mode;
    public Handler handler;
    public MapView mapView;
    /** Box in map image coordinates whose top left corner is the place pointed at. */
    public RectF rect;
    public TextView titleView;
    public View contentView;
    /** x of the point within the callout, and the callout's size, in pixels. */
    public float anchorX;
    public int calloutWidth;
    public int calloutHeight;

    public CalloutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        count++;
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // titleView and contentView must be set first; unspecified specs let the content take its
        // natural size.
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        calloutWidth = contentView.getMeasuredWidth();
        calloutHeight = contentView.getMeasuredHeight();
        // The anchor sits at the horizontal middle: content 120 pixels wide gives anchorX 60.
        anchorX = calloutWidth / 2f;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so before setTitle the callout measures 0 by 0.
        setMeasuredDimension(calloutWidth, calloutHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content fills the callout's own bounds from its top left corner.
        contentView.layout(0, 0, right - left, bottom - top);
    }
}
