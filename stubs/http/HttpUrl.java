// Stand-in for okhttp3.HttpUrl: the host that the dispatcher counts calls by.
package http;

public final class HttpUrl {
    public final String host;

    public HttpUrl(okhttp3.HttpUrl url) {
        this.host = url.host();
    }
}
