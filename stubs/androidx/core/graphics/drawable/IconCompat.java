// Stand-in for androidx.core.graphics.drawable.IconCompat: a bitmap or resource icon, turned into an Icon.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    public static final int TYPE_BITMAP = 1, TYPE_RESOURCE = 2;

    public final int mType;
    /** The bitmap, or the resource's package name. */
    public Object mObj1;
    private int resId;

    public IconCompat(int type) {
        this.mType = type;
    }

    public static IconCompat createWithResource(Context context, int resId) {
        IconCompat icon = new IconCompat(TYPE_RESOURCE);
        icon.mObj1 = context.getPackageName();
        icon.resId = resId;
        return icon;
    }

    public Icon toIcon(Context context) {
        // Treats any type other than bitmap as a resource, while IconCompat throws for unknown
        // types.
        return mType == TYPE_BITMAP ? Icon.createWithBitmap((Bitmap) mObj1) : Icon.createWithResource((String) mObj1, resId);
    }
}
