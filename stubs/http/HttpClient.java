// Stand-in for okhttp3.OkHttpClient (readable name): the real client, built from an OkHttpClient.Builder, with
// the app's dispatcher and the cache. The stand-in server setting lives here: with the system property
// standin.server=<host>:<port>, every request goes over plain HTTP to that address, keeping its path, query
// and host name (the host stays in the URL, so in the Host header and the cache key).
package http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import dispatch.Dispatcher;
import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    public static final String STAND_IN_SERVER = "standin.server";

    public final OkHttpClient ok;
    public final Dispatcher dispatcher = new Dispatcher();
    /** The cache, or null. */
    public final Cache cache;

    public HttpClient(OkHttpClient.Builder builder) {
        // Last, so the app's interceptors see the request as the app built it.
        builder.addInterceptor(HttpClient::toStandIn);
        builder.dns(HttpClient::lookup);
        this.ok = builder.build();
        this.cache = this.ok.cache();
    }

    private static Response toStandIn(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(STAND_IN_SERVER);
        if (server == null) {
            return chain.proceed(request);
        }
        // For standin.server=localhost:8080 the port is 8080; a value with no colon throws
        // NumberFormatException.
        int port = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
        return chain.proceed(request.newBuilder()
                .url(request.url().newBuilder().scheme("http").port(port).build())
                .build());
    }

    private static List<InetAddress> lookup(String host) throws UnknownHostException {
        String server = System.getProperty(STAND_IN_SERVER);
        if (server == null) {
            return Dns.SYSTEM.lookup(host);
        }
        // Every host resolves to the server's address, while the URL's host still names the site.
        return Collections.singletonList(InetAddress.getByName(server.substring(0, server.lastIndexOf(':'))));
    }
}
