// Stand-in for okhttp3.Request (obfuscated name): the same as requests.HttpRequest.
package ra;

public final class b_2 extends requests.HttpRequest {
    public b_2(okhttp3.Request request) {
        super(request);
    }

    /** cacheControl */
    public le.i_2 h() {
        return new le.i_2(this.ok.cacheControl());
    }
}
