/*
 * Draws a tiled map by turning the canvas clip into a range of tile rows and columns, fetching
 * each tile from tileCache by number and placing it at its grid position. tileRect, tileCache,
 * tileSize and columns must be set before the first draw.
 */
package mapping;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A map image of mapWidth by mapHeight pixels drawn from square tiles of tileSize pixels, which
 * the tile cache loads. Tiles are numbered row by row from the top left: the tile in row r and
 * column c is number r * columns + c. Only the tiles within the canvas's clip are drawn.
 */
public class TileMapDrawable extends Drawable {
    public Rect tileRect;
    public String baseName;
    public TileCache tileCache;
    public Resources resources;
    public float tileSize;
    public double columns;
    public float mapWidth;
    public float mapHeight;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect clip = canvas.getClipBounds();
        // Columns stop at the clip's right edge, the map's width or columns, whichever comes
        // first: with tileSize 256, a clip from 300 to 700 gives columns 1 and 2, since 300/256
        // truncates to 1 and 700/256 rounds up to 3.
        int lastColumn = Math.min((int) columns, (int) Math.ceil(Math.min(clip.right, mapWidth) / tileSize));
        // Rows are bounded by the clip and mapHeight only.
        int lastRow = (int) Math.ceil(Math.min(clip.bottom, mapHeight) / tileSize);
        for (int row = Math.max(0, (int) (clip.top / tileSize)); row < lastRow; row++) {
            for (int column = Math.max(0, (int) (clip.left / tileSize)); column < lastColumn; column++) {
                Bitmap tile = tileCache.get(row * (int) columns + column);
                if (tile != null) {
                    int left = (int) (column * tileSize), top = (int) (row * tileSize);
                    // The destination uses the tile's own size, so a smaller edge tile is not
                    // stretched; tileRect is reused across tiles.
                    tileRect.set(left, top, left + tile.getWidth(), top + tile.getHeight());
                    canvas.drawBitmap(tile, null, tileRect, paint);
                }
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
