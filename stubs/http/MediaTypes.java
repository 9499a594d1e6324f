// Stand-in for okhttp3.MediaType.Companion: parse, null for a string that is no media type.
package http;

public final class MediaTypes {
    public static MediaType parse(String mediaType) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(mediaType);
        return parsed == null ? null : new MediaType(parsed);
    }
}
