// Stand-in for okhttp3.RequestBody: wraps the real body.
package http;

public class RequestBody {
    public final okhttp3.RequestBody ok;

    public RequestBody(okhttp3.RequestBody body) {
        this.ok = body;
    }

    public static RequestBody create(String content, MediaType contentType) {
        return new RequestBody(okhttp3.RequestBody.create(content, contentType == null ? null : contentType.ok));
    }
}
