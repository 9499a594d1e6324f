// Stand-in for Play services' BaseGmsClient and its connection callbacks (only library code copied into the app uses
// them).
package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.g_2;

import java.util.Set;

public abstract class BaseGmsClient {
    public interface BaseConnectionCallbacks {
        void onConnectionSuspended(int cause);

        void onConnected(Bundle connectionHint);
    }

    public interface BaseOnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void getRemoteService(Object accountAccessor, Set scopes);

    public abstract Set getScopes();

    public static g_2 zzc(BaseGmsClient client) {
        return null;
    }
}
