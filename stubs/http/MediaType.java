// Stand-in for okhttp3.MediaType (readable name): wraps the real media type.
package http;

public class MediaType {
    public final okhttp3.MediaType ok;

    public MediaType(okhttp3.MediaType mediaType) {
        this.ok = mediaType;
    }
}
