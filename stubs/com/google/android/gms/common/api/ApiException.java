// Stand-in for Play services' ApiException (Play Core's install error is one): its message gives the status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        this(new Status(statusCode, null));
    }

    public ApiException(Status status) {
        super(status.statusCode + ": " + (status.statusMessage != null ? status.statusMessage : ""));
    }
}
