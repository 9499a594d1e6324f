// Stand-in for okhttp3.Request.Builder (readable name): url, method, body and headers for the real
// okhttp3.Request.
package http;

public class RequestBuilder {
    public HeaderList.Builder headers = new HeaderList.Builder(new okhttp3.Headers.Builder());
    private final okhttp3.Request.Builder ok = new okhttp3.Request.Builder();

    public RequestBuilder url(String url) {
        this.ok.url(url);
        return this;
    }

    /** Replaces any value of the header. */
    public RequestBuilder header(String name, String value) {
        this.headers.ok.set(name, value);
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        this.headers.ok.add(name, value);
        return this;
    }

    public RequestBuilder method(String method, RequestBody body) {
        this.ok.method(method, body == null ? null : body.ok);
        return this;
    }

    public net.HttpRequest build() {
        return new net.HttpRequest(request());
    }

    protected okhttp3.Request request() {
        return this.ok.headers(this.headers.ok.build()).build();
    }
}
