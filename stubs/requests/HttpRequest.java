// Stand-in for okhttp3.Request (readable base name): wraps the real request; url gives its host.
package requests;

public class HttpRequest {
    public final http.HttpUrl url;
    public final okhttp3.Request ok;

    public HttpRequest(okhttp3.Request request) {
        this.ok = request;
        this.url = new http.HttpUrl(request.url());
    }
}
