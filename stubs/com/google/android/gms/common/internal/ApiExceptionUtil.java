// Stand-in for Play services' ApiExceptionUtil: the exception for a failed Status.
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class ApiExceptionUtil {
    private ApiExceptionUtil() {
    }

    public static ApiException fromStatus(Status status) {
        // Always a plain ApiException, where Play services returns a ResolvableApiException for a
        // status that has a resolution.
        return new ApiException(status);
    }
}
