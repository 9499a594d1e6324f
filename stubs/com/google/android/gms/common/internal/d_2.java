// Stand-in for Play services' BaseGmsClient.BaseConnectionCallbacks (only library code copied into the app uses it).
package com.google.android.gms.common.internal;

import android.os.Bundle;

public interface d_2 {
    /** Connection suspended. */
    void a(int cause);

    /** Connected. */
    void l(Bundle connectionHint);
}
