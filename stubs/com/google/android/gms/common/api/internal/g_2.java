// Stand-in for a Play services connection-callbacks owner (only library code copied into the app uses it).
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

public interface g_2 {
    /** Connection suspended. */
    void a(int cause);

    /** Connected. */
    void m();

    /** Connection failed. */
    void b(ConnectionResult status);
}
