// Stand-in for okhttp3.internal.connection.RealCall.AsyncCall (readable name): the same as pe.e_2.
package calls;

public final class AsyncCall extends pe.e_2 {
    public AsyncCall(RealCall call, http.RequestCallback callback) {
        super(call, callback);
    }
}
