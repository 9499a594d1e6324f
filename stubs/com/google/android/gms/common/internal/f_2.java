// Stand-in for Play services' BaseGmsClient (only library code copied into the app uses it).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.internal.g_2;

import java.util.Set;

public abstract class f_2 {
    public abstract void getRemoteService(Object accountAccessor, Set scopes);

    public abstract Set getScopes();

    public static g_2 zzc(f_2 client) {
        return null;
    }
}
