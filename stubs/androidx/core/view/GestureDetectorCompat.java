// Stand-in for androidx.core.view.GestureDetectorCompat (the int is a merged-class tag).
package androidx.core.view;

import android.content.Context;
import android.view.GestureDetector;

public class GestureDetectorCompat extends GestureDetector {
    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener, int kind) {
        super(context, listener);
    }
}
