/*
 * Turns a resource id into a Drawable, treating 0 as absent; any other unknown id makes
 * getDrawable throw.
 */
package images;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ImageLoader {
    /**
     * An id of 0 (a name that was not found) gives null.
     */
    public static Drawable loadDrawable(Context context, int id) {
        return id != 0 ? context.getDrawable(id) : null;
    }
}
