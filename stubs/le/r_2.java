// Stand-in for okhttp3.ConnectionSpec (obfuscated name): e MODERN_TLS, f COMPATIBLE_TLS, g CLEARTEXT.
package le;

import okhttp3.ConnectionSpec;

public final class r_2 {
    public static final r_2 e = new r_2(ConnectionSpec.MODERN_TLS);
    public static final r_2 f = new r_2(ConnectionSpec.COMPATIBLE_TLS);
    public static final r_2 g = new r_2(ConnectionSpec.CLEARTEXT);

    /** isTls */
    public final boolean a;
    /** supportsTlsExtensions */
    public final boolean b;
    public final ConnectionSpec ok;

    private r_2(ConnectionSpec spec) {
        this.ok = spec;
        this.a = spec.isTls();
        this.b = spec.supportsTlsExtensions();
    }

    /** A null cipher suite or TLS version list enables all that the platform has. */
    public r_2(boolean tls, boolean tlsExtensions, String[] cipherSuites, String[] tlsVersions) {
        this(build(tls, tlsExtensions, cipherSuites, tlsVersions));
    }

    private static ConnectionSpec build(boolean tls, boolean tlsExtensions, String[] cipherSuites, String[] tlsVersions) {
        if (!tls) {
            return ConnectionSpec.CLEARTEXT;
        }
        ConnectionSpec.Builder builder = new ConnectionSpec.Builder(true);
        if (cipherSuites == null) {
            builder.allEnabledCipherSuites();
        } else {
            builder.cipherSuites(cipherSuites);
        }
        if (tlsVersions == null) {
            builder.allEnabledTlsVersions();
        } else {
            builder.tlsVersions(tlsVersions);
        }
        return builder.supportsTlsExtensions(tlsExtensions).build();
    }
}
