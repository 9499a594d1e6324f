// Stand-in for the measurement logger interface (only library code copied into the app implements it).
package com.google.android.gms.internal.measurement;

import java.util.List;

public interface zzv {
    void zza(zzs level, String format, List args, boolean strip, boolean resolveNames);
}
