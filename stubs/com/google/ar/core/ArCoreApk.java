// Stand-in for ARCore's ArCoreApk: a device service that is not rebuilt here; the device has ARCore, supported and installed.
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {
    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    /**
     * Always SUPPORTED_INSTALLED, ignoring the context; ARCore checks the device.
     */
    public Availability checkAvailability(Context context) {
        return Availability.SUPPORTED_INSTALLED;
    }

    public enum Availability {
        SUPPORTED_INSTALLED;

        public boolean isTransient() {
            return false;
        }

        public boolean isSupported() {
            return true;
        }
    }
}
