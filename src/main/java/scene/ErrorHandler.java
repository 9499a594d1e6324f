/*
 * Logs the failure and its stack trace under the tag OwnerFragment, then returns null, the only
 * value a Void result can take.
 */
package scene;

import android.util.Log;

import java.util.function.Function;

/** Kind 7: the 3D map model failed to load; the failure is logged and the scene stays empty. */
public final class ErrorHandler implements Function<Throwable, Void> {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Void apply(Throwable throwable) {
        Log.e("OwnerFragment", "Unable to load the 3D map", throwable);
        return null;
    }
}
