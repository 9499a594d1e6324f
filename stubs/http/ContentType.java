// Stand-in for okhttp3.MediaType (LeaderboardManager's name): the same as http.MediaType.
package http;

public final class ContentType extends MediaType {
    public ContentType(okhttp3.MediaType mediaType) {
        super(mediaType);
    }
}
