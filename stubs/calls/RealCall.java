// Stand-in for okhttp3.internal.connection.RealCall (readable name): the same as pe.h_2.
package calls;

public final class RealCall extends pe.h_2 {
    /** Web sockets are not used, so forWebSocket is always false. */
    public RealCall(http.HttpClient client, requests.HttpRequest request, boolean forWebSocket) {
        super(client, request);
    }
}
