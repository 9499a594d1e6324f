// Stand-in for media3's MediaItem (this stand-in player plays nothing, so it keeps none of its parts).
package androidx.media3.common;

import android.net.Uri;

import java.util.List;

public class MediaItem {
    public MediaItem(String mediaId, ClippingProperties clipping, LocalConfiguration localConfiguration,
            LiveConfiguration live, MediaMetadata metadata, RequestMetadata requestMetadata) {
    }

    /** No clipping. */
    public static class ClippingConfiguration {
        public static class Builder {
        }
    }

    /** No clipping. */
    public static class ClippingProperties extends ClippingConfiguration {
        public ClippingProperties(ClippingConfiguration.Builder builder) {
        }
    }

    /** This stand-in plays nothing, so no DRM is applied. */
    public static class DrmConfiguration {
        public DrmConfiguration(Builder builder) {
        }

        public static class Builder {
            public Object scheme;
            public Object licenseUri;
        }
    }

    /** All values unset. */
    public static class LiveConfiguration {
        public LiveConfiguration(long targetOffsetMs, long minOffsetMs, long maxOffsetMs, float minPlaybackSpeed,
                float maxPlaybackSpeed) {
        }
    }

    /** The stream's Uri and its options (unused, as the stand-in player plays nothing). */
    public static class LocalConfiguration {
        public LocalConfiguration(Uri uri, String mimeType, DrmConfiguration drm, Object ads, List streamKeys,
                String customCacheKey, p9.q1_2 subtitles, Object tag, long imageDurationMs) {
        }
    }

    public static class RequestMetadata {
        public static final RequestMetadata EMPTY = new RequestMetadata();
    }
}
