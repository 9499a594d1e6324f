// Stand-in for androidx.appcompat.content.res.AppCompatResources's getDrawable.
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatResources {
    /**
     * Plain Context.getDrawable here, whereas AppCompat's version goes through its resource
     * manager, which also tints the drawable.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
