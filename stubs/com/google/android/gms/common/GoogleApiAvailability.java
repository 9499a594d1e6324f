// Stand-in for Play services' GoogleApiAvailability: the stand-ins in stubs/ are the Play services here, at version
// GOOGLE_PLAY_SERVICES_VERSION_CODE.
package com.google.android.gms.common;

import android.content.Context;

public final class GoogleApiAvailability {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0 when available; 2 (update required) when an older version than minVersion is installed. */
    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        // Ignores the context and, unlike Play services, never reports the services as missing or
        // disabled.
        return minVersion <= GOOGLE_PLAY_SERVICES_VERSION_CODE ? 0 : 2;
    }
}
