// Stand-in for okhttp3.Response: the status, headers and body of a real response.
package http;

public final class HttpResponse {
    public final int code;
    public final okhttp3.Response ok;

    public HttpResponse(okhttp3.Response response) {
        this.ok = response;
        this.code = response.code();
    }

    /** True for 2xx. */
    public boolean isSuccessful() {
        return this.ok.isSuccessful();
    }

    /** The last value of the header, or null. */
    public String header(String name) {
        return this.ok.header(name);
    }

    /** The body: string() or bytes(), once. */
    public okhttp3.ResponseBody body() {
        return this.ok.body();
    }
}
