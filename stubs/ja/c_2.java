// Stand-in for GestureDetectorCompat (the int is a merged-class tag).
package ja;

import android.content.Context;
import android.view.GestureDetector;

public class c_2 extends GestureDetector {
    public c_2(Context context, GestureDetector.OnGestureListener listener, int kind) {
        super(context, listener);
    }
}
