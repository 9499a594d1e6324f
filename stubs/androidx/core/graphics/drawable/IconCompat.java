// Stand-in for androidx.core.graphics.drawable.IconCompat: a bitmap or resource icon, turned into an Icon.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    public static final int TYPE_BITMAP = 1, TYPE_RESOURCE = 2;

    public final int type;
    /** The bitmap, or the resource's package name. */
    public Object b;
    private int resId;

    public IconCompat(int type) {
        this.type = type;
    }

    /** createWithResource. */
    public static IconCompat a(Context context, int resId) {
        return createWithResource(context, resId);
    }

    public static IconCompat createWithResource(Context context, int resId) {
        IconCompat icon = new IconCompat(TYPE_RESOURCE);
        icon.b = context.getPackageName();
        icon.resId = resId;
        return icon;
    }

    public Icon toIcon(Context context) {
        return type == TYPE_BITMAP ? Icon.createWithBitmap((Bitmap) b) : Icon.createWithResource((String) b, resId);
    }
}
