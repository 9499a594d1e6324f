// Stand-in for Play Core's AppUpdateInfo: what the store says about the package.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private final int updateAvailability;

    public AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }
}
