// Stand-in for Play Core's AppUpdateInfo: what the store says about the package.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private final int availableVersionCode;
    private final int updateAvailability;

    public AppUpdateInfo(int availableVersionCode, int updateAvailability) {
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }
}
