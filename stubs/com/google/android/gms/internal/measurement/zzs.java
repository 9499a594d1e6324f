// Stand-in for the measurement log levels (only library code copied into the app uses them).
package com.google.android.gms.internal.measurement;

public enum zzs {
    DEBUG, ERROR, WARN, VERBOSE
}
