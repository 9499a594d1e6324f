// Stand-in for okhttp3.Callback: the app's response handlers. Both methods run on a network thread.
package http;

import java.io.IOException;

public interface RequestCallback {
    /** The request could not be sent or was cancelled. */
    void onFailure(api.ApiCall call, IOException e);

    /**
     * Any HTTP status. Read the body here: the response is closed when this returns. An IOException
     * thrown here is logged by OkHttp and not passed to onFailure.
     */
    void onResponse(api.ApiCall call, HttpResponse response) throws IOException;
}
