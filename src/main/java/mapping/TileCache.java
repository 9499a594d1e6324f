/*
 * An LruCache counting kilobytes whose create loads a tile by index from the map's resources on a
 * miss.
 */
package mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * The tiles of a TileMapDrawable, most recently drawn kept, up to a size in kilobytes. Tile n is
 * the drawable resource "<baseName>_<n>", read at its own pixel size; a missing one is not drawn.
 */
public class TileCache extends LruCache<Integer, Bitmap> {
    public final TileMapDrawable map;
    public final Context context;

    public TileCache(TileMapDrawable map, int kilobytes, Context context) {
        super(kilobytes);
        this.map = map;
        this.context = context;
    }

    @Override
    protected int sizeOf(Integer index, Bitmap tile) {
        // Integer division: a tile under 1024 bytes costs 0 toward the limit.
        return tile.getByteCount() / 1024;
    }

    @Override
    protected Bitmap create(Integer index) {
        // Index 7 with base name m looks up drawable m_7 in the app's package.
        int id = map.resources.getIdentifier(map.baseName + "_" + index, "drawable", context.getPackageName());
        if (id == 0) {
            // LruCache keeps nothing for a null result, so a missing tile is looked up again at
            // each draw.
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(map.resources, id, options);
    }
}
