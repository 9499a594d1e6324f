// Stand-in for okhttp3.internal.platform.Platform: the call stack kept with a call for leak reports.
package platform;

public class Platform {
    public static final Platform INSTANCE = new Platform();

    public Object getCallStack() {
        return new Throwable("response.body().close()");
    }
}
