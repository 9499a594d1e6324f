// Stand-in for okhttp3.OkHttpClient (readable name): the real client with its dispatcher and cache; le.f0_2
// builds it.
package http;

public class HttpClient {
    public final okhttp3.OkHttpClient ok;
    /** The dispatcher, the same object as dispatcher. */
    public final o1.h0_2 a;
    public final dispatch.Dispatcher dispatcher;
    /** The cache, or null. */
    public final le.h_2 k;

    protected HttpClient(okhttp3.OkHttpClient client, le.h_2 cache) {
        this.ok = client;
        this.a = new o1.h0_2();
        this.dispatcher = this.a;
        this.k = cache;
    }
}
