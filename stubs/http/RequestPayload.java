// Stand-in for okhttp3.RequestBody.Companion (LeaderboardManager's name): create, as http.RequestBody.create.
package http;

public final class RequestPayload {
    public static RequestBody create(String content, ContentType contentType) {
        return RequestBody.create(content, contentType);
    }
}
