// Stand-in for okhttp3.Headers and its Builder: the real headers, checked as OkHttp checks them.
package http;

public final class HeaderList {
    public final okhttp3.Headers ok;

    public HeaderList(String[] namesAndValues) {
        this.ok = okhttp3.Headers.of(namesAndValues);
    }

    public Builder newBuilder() {
        return new Builder(this.ok.newBuilder());
    }

    public static final class Builder {
        public final okhttp3.Headers.Builder ok;

        public Builder(okhttp3.Headers.Builder builder) {
            this.ok = builder;
        }

        /** removeAll */
        public Builder f(String name) {
            this.ok.removeAll(name);
            return this;
        }
    }
}
