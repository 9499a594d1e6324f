// Stand-in for Play services' ConnectionResult (only library code copied into the app uses it).
package com.google.android.gms.common;

public class ConnectionResult {
    /** 0 is success. */
    public int errorCode;
}
