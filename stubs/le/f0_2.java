// Stand-in for okhttp3.OkHttpClient (obfuscated name): builds the real OkHttpClient from le.e0_2's connection
// specs, interceptors and cache. The stand-in server setting lives here: with the system property
// standin.server=<host>:<port>, every request goes over plain HTTP to that address, keeping its path, query
// and host name (the host stays in the URL, so in the Host header and the cache key).
package le;

import http.HttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class f0_2 extends HttpClient {
    public static final String STAND_IN_SERVER = "standin.server";

    public f0_2(e0_2 builder) {
        super(build(builder), builder.k);
    }

    private static OkHttpClient build(e0_2 builder) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (builder.o != null) {
            List<ConnectionSpec> specs = new ArrayList<>();
            for (Object spec : builder.o) {
                specs.add(((r_2) spec).ok);
            }
            client.connectionSpecs(specs);
        }
        for (Interceptor interceptor : builder.d) {
            client.addInterceptor(interceptor);
        }
        // Last, so the app's interceptors see the request as the app built it.
        client.addInterceptor(f0_2::toStandIn);
        client.dns(f0_2::lookup);
        if (builder.k != null) {
            client.cache(builder.k.ok);
        }
        return client.build();
    }

    private static Response toStandIn(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(STAND_IN_SERVER);
        if (server == null) {
            return chain.proceed(request);
        }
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
        return Collections.singletonList(InetAddress.getByName(server.substring(0, server.lastIndexOf(':'))));
    }
}
