/*
 * Reacts to layout changes of a view by kind: kind 3 refits an image viewer's zoom, any other kind
 * calls MapFragment.onLayoutReady on every layout, resized or not. owner must be of the type its
 * kind expects.
 */
package observers;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.welriria.apis.ImageViewerFragment;
import com.welriria.apis.MapFragment;
import com.welriria.core.TouchImageView;

/**
 * Kind 3: when an ImageViewerFragment's image view changes size, the whole image is fitted into
 * it and made the least zoom. Kind 4: MapFragment.onLayoutReady after each layout of its map.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final Object owner;
    public final int kind;

    public LayoutChangeListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 3: {
                TouchImageView imageView = ((ImageViewerFragment) owner).imageView;
                Drawable drawable = imageView.getDrawable();
                // Only a change of width or height counts; a pure move keeps the current zoom.
                boolean resized = right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop;
                // An image with no intrinsic size is skipped, which also avoids dividing by zero.
                if (resized && drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    // The smaller ratio fits both sides: a view of 1080 by 1920 and an image of
                    // 2000 by 1000 give min(0.54, 1.92) = 0.54.
                    float fit = Math.min((right - left) / (float) drawable.getIntrinsicWidth(),
                            (bottom - top) / (float) drawable.getIntrinsicHeight());
                    imageView.setMinZoom(fit);
                    imageView.setZoom(fit);
                }
                break;
            }
            default:
                MapFragment.onLayoutReady((MapFragment) owner);
        }
    }
}
