// Stand-in for Play services' ApiException (Play Core's install error is one): an exception with a status code.
package com.google.android.gms.common.api;

public class s_2 extends Exception {
    public final int statusCode;

    public s_2(int statusCode) {
        this(new Status(statusCode, null));
    }

    public s_2(Status status) {
        super(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
        this.statusCode = status.statusCode;
    }
}
