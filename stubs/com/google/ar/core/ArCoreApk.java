// Stand-in for ARCore's ArCoreApk: a device service that is not rebuilt here, so ARCore is never supported.
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {
    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }

    public enum Availability {
        UNSUPPORTED_DEVICE_NOT_CAPABLE;

        public boolean isTransient() {
            return false;
        }

        public boolean isSupported() {
            return false;
        }
    }
}
