// Stand-in for androidx.fragment.app.FragmentResultListener, with the app's argument order (result, request key).
package androidx.fragment.app;

import android.os.Bundle;

public interface FragmentResultListener {
    void a(Bundle result, String requestKey);
}
