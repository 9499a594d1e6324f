// Stand-in for Play services' GoogleApiAvailability: the stand-ins in stubs/ are the Play services here, at version
// PlayServicesInfo.VERSION_CODE.
package playservices;

import android.content.Context;

public final class PlayServicesAvailability {
    public static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    /** 0 when available; 2 (update required) when an older version than minVersion is installed. */
    public int checkAvailability(Context context, int minVersion) {
        return minVersion <= PlayServicesInfo.VERSION_CODE ? 0 : 2;
    }
}
