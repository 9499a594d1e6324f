// Stand-in for Play services' ApiException (Play Core's install error is one): its message gives the status code.
package com.google.android.gms.common.api;

public class s_2 extends Exception {
    public s_2(int statusCode) {
        this(new Status(statusCode, null));
    }

    public s_2(Status status) {
        super(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
    }
}
