// Stand-in for merged static helpers: Play services' exception from a Status, and media3's Assertions.
package pc;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class f_2 {
    private f_2() {
    }

    public static Exception C(Status status) {
        return new ApiException(status);
    }

    /** checkState */
    public static void p(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** checkStateNotNull */
    public static <T> T q(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }
}
