// Stand-in for okhttp3.OkHttpClient.Builder (obfuscated name): the connection specs, interceptors and cache
// that le.f0_2 builds the real client from.
package le;

import java.util.ArrayList;
import java.util.List;

public final class e0_2 {
    /** Connection specs, le.r_2 elements; null keeps OkHttp's default. */
    public List o;
    /** Application interceptors. */
    public final List<okhttp3.Interceptor> d = new ArrayList<>();
    public h_2 k;
}
