// Stand-in for okhttp3.MediaType.Companion (LeaderboardManager's name): parse, null for a string that is no
// media type.
package http;

public final class ContentTypeParser {
    public static ContentType parse(String mediaType) {
        MediaType parsed = MediaTypes.parse(mediaType);
        return parsed == null ? null : new ContentType(parsed.ok);
    }
}
