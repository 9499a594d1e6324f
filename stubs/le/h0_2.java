// Stand-in for okhttp3.Request.Builder (obfuscated name): the names TappedApp and BaseActivity use for
// http.RequestBuilder.
package le;

import http.HeaderList;
import http.RequestBuilder;

public class h0_2 extends RequestBuilder {
    /** The header builder; f(name) removes a header. */
    public final HeaderList.Builder c = this.headers;

    /** url */
    public h0_2 e(String url) {
        url(url);
        return this;
    }

    /** header */
    public h0_2 c(String name, String value) {
        header(name, value);
        return this;
    }

    /** build */
    public ra.b_2 b() {
        return new ra.b_2(request());
    }
}
