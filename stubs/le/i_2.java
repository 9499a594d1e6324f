// Stand-in for okhttp3.CacheControl (obfuscated name): n is FORCE_NETWORK; toString() gives the header value.
package le;

public final class i_2 {
    public static final i_2 n = new i_2(okhttp3.CacheControl.FORCE_NETWORK);

    public final okhttp3.CacheControl ok;

    public i_2(okhttp3.CacheControl cacheControl) {
        this.ok = cacheControl;
    }

    @Override
    public String toString() {
        return this.ok.toString();
    }
}
