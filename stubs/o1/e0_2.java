// Stand-in for media3's MediaItem.LocalConfiguration: the stream's Uri and its options (unused, as the stand-in
// player plays nothing).
package o1;

import android.net.Uri;

import java.util.List;

public class e0_2 {
    public e0_2(Uri uri, String mimeType, b0_2 drm, Object ads, List streamKeys, String customCacheKey,
            p9.q1_2 subtitles, Object tag, long imageDurationMs) {
    }
}
