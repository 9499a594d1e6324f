// Stand-in for Play services' BaseGmsClient.BaseOnConnectionFailedListener (only library code copied into the app uses it).
package com.google.android.gms.common.internal;

import g6.ConnectionStatus;

public interface b_2 {
    void k(ConnectionStatus status);
}
